/*
 * Links one alarm to the media it plays and holds its ringing and expiry flags. alarm_id and
 * media_id are the link keys, and alarmClockInfo and mediaInfo hold the resolved objects. The
 * constructor sets only the keys and flags, so the two object fields stay null until their setters
 * run.
 */
package com.cmcm.common.bean;

/**
 * description:闹钟配置信息
 */
public class AlarmClockSettings {

    private Long id;//id

    /**
     * A String, like AlarmClockMediaInfo's media_id, and not that class's Long id.
     */
    private String media_id;    //闹钟音乐的id

    /**
     * Boxed Long, like the value AlarmClockInfo.getId returns, so it can be null when unset.
     */
    private Long alarm_id;  //闹钟id

    private long create_date;//创建时间

    private int status;//状态

    private boolean needRing;  //是否需要提醒

    private int is_expired;     //标记是否已过期

    /**
     * Set only through setAlarmClockInfo; no constructor fills it.
     */
    private AlarmClockInfo alarmClockInfo;    //闹钟信息

    private AlarmClockMediaInfo mediaInfo;  //音乐信息

    public AlarmClockInfo getAlarmClockInfo() {
        return alarmClockInfo;
    }

    public Long getAlarm_id() {
        return alarm_id;
    }

    public long getCreate_date() {
        return create_date;
    }

    public Long getId() {
        return id;
    }

    public int getIs_expired() {
        return is_expired;
    }

    public AlarmClockMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getMedia_id() {
        return media_id;
    }

    public boolean getNeedRing() {
        return needRing;
    }

    public int getStatus() {
        return status;
    }

    public void setAlarmClockInfo(AlarmClockInfo alarmClockInfo) {
        this.alarmClockInfo = alarmClockInfo;
    }

    public void setAlarm_id(Long alarm_id) {
        this.alarm_id = alarm_id;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public void setMediaInfo(AlarmClockMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setNeedRing(boolean needRing) {
        this.needRing = needRing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AlarmClockSettings() {
    }

    /**
     * Leaves alarmClockInfo and mediaInfo null.
     */
    public AlarmClockSettings(Long id, String media_id, Long alarm_id, long create_date, int status, boolean needRing, int is_expired) {
        this.id = id;
        this.media_id = media_id;
        this.alarm_id = alarm_id;
        this.create_date = create_date;
        this.status = status;
        this.needRing = needRing;
        this.is_expired = is_expired;
    }

    @Override
    public String toString() {
        // Prints the nested toString of both linked objects, or "null" for each one not set.
        return "AlarmClockSettings{" +
                "id=" + id +
                ", media_id='" + media_id + '\'' +
                ", alarm_id=" + alarm_id +
                ", create_date=" + create_date +
                ", status=" + status +
                ", needRing=" + needRing +
                ", is_expired=" + is_expired +
                ", alarmClockInfo=" + alarmClockInfo +
                ", mediaInfo=" + mediaInfo +
                '}';
    }
}
