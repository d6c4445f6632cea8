/*
 * Pairs the merged key_value text with the full data object for one push key; getInfo returns the
 * text and getValue the object, as mergePushIntoFile uses them.
 */
package com.drarivik.cloudconfig.push;

import org.json.JSONObject;

/**
 * push数据合并时使用的数据结构
 */
public class MergeEntry {
    private String value;
    private JSONObject info;
    public MergeEntry(String value, JSONObject info){
        this.value = value;
        this.info = info;
    }
    
    public void setValue(String value){
        this.value = value;
    }
    public String getInfo(){
        return value;
    }
    public JSONObject getValue(){
        return info;
    }
    public void setInfo(JSONObject info){
        this.info = info;
    }
}
