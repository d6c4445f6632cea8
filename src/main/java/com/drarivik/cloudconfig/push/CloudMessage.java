/*
 * Holds one line of the push data file after parsing: the raw line, its exp_id, unixtime and
 * exp_endtime in seconds, the action and the data object. PushConfigCache.refreshCache builds
 * these for abtest, push and recall lines. It sorts the abtest and push ones by unixtime through
 * compareTo, and writes getRawJson back to the file for the lines it keeps.
 */
package com.drarivik.cloudconfig.push;

import org.json.JSONObject;

/**
 * 精准推送接收到的消息结构(Json格式)
 */
public class CloudMessage implements Comparable<CloudMessage>
{
    /**
     * Kept verbatim so the line can be written back to the push data file unchanged.
     */
    private String rawJson;
    private String expId;
    private long unixTime;
    private long endTime;
    private String action;
    /**
     * Null for recall messages, which carry no data.
     */
    private JSONObject data;

    public CloudMessage(String rawJson, String expId, long unixTime, long endTime, String action, JSONObject data)
    {
        this.rawJson = rawJson;
        this.expId = expId;
        this.unixTime = unixTime;
        this.endTime = endTime;
        this.action = action;
        this.data = data;
    }
    
    public void setEndTime(long endTime){
        this.endTime = endTime;
    }
    
    public void setExpId(String expId){
        this.expId = expId;
    }
    
    public long getEndTime(){
        return endTime;
    }
    
    public String getExpId(){
        return expId;
    }

    public String getRawJson()
    {
        return rawJson;
    }

    public long getUnixTime()
    {
        return unixTime;
    }

    public String getAction()
    {
        return action;
    }

    public void setUnixTime(long unixTime)
    {
        this.unixTime = unixTime;
    }

    public void setRawJson(String rawJson)
    {
        this.rawJson = rawJson;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public JSONObject getData()
    {
        return data;
    }

    public void setData(JSONObject data)
    {
        this.data = data;
    }

    @Override
    public int compareTo(CloudMessage another)
    {
        // Orders by unixTime ascending, so sorting puts older messages first and later ones
        // override them; equal times give 0.
        return this.unixTime < another.unixTime ? -1 : (this.unixTime == another.unixTime ? 0 : 1);
    }

}
