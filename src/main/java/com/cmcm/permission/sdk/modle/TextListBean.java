/*
 * Holds a mutable list of CharSequence text entries behind a plain getter and setter.
 */
package com.cmcm.permission.sdk.modle;

import java.util.List;

public class TextListBean {
    private List<CharSequence> textList;

    public List<CharSequence> getTextList() {
        return textList;
    }

    public void setTextList(List<CharSequence> textList) {
        this.textList = textList;
    }
}
