/*
 * One AB experiment entry that PushConfigCache stores per "func_type,section" key. value is the
 * key_value JSON text that getAbTestValue reads, endTime is in seconds with 0 meaning no expiry,
 * and expId is what gets reported on first use.
 */
package com.drarivik.cloudconfig.push;

/**
 * AB实验的数据结构定义
 */
public class ExperimentValue {
    private String expId;     //用于上报
    private long endTime;    //结束时间
    private String value;
    private String action;  //数据类型
    
    public ExperimentValue(String expId, long endTime, String value, String action){
        this.expId = expId;
        this.endTime = endTime;
        this.value = value;
        this.action = action;
    }
    
    public String getAction(){
        return action;
    }
    
    public void setExpId(String expId){
        this.expId = expId;
    }
    public String getExpId(){
        return expId;
    }
    public String getValue(){
        return value;
    }
    public void setAction(String action){
        this.action = action;
    }
    public long getEndTime(){
        return endTime;
    }
    public void setValue(String value){
        this.value = value;
    }
    public void setEndTime(long endTime){
        this.endTime = endTime;
    }
}
