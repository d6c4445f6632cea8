package com.cmcm.permission.sdk.modle.rulebean.node;

import java.util.List;

/**
 * Texts that identify the page an action runs on. With allowSkip the action is skipped when the
 * page does not show them. The shallow clone shares the text list.
 */
public class IdentifyNode implements Cloneable {
    private List<String> findTexts;

    private boolean allowSkip = false;

    public List<String> getFindTexts() {
        return findTexts;
    }

    public void setFindTextList(List<String> findTexts) {
        this.findTexts = findTexts;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public String toString() {
        return "IdentifyNode{findTexts=" + findTexts + ", allowSkip=" + allowSkip + '}';
    }
}
