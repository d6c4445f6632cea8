/*
 * Holds one alarm's time, weekday repeat string and descriptions. An instance is made by parsing a
 * JSON string in serialize, through the constructors, or through Builder. Builder collects
 * weekdays, a description and an hour and minute. build joins the weekdays into the
 * comma-separated repeat string, then either creates a new object or writes the non-default values
 * into the object newBuilder was called on. Because that object is shared rather than copied,
 * build returns the very instance the caller already holds, now changed in place.
 */
package com.cmcm.common.bean;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:闹钟信息
 */
public class AlarmClockInfo {
    /**
     * Boxed so it can stay null; only the eight-argument constructor and setId assign it.
     */
    private Long    id;//id
    private long    create_date;//创建时间
    /**
     * When written by Builder, this holds Weekday getValue numbers joined by commas in the order
     * produced by joinRepeatDays.
     */
    private String  repeat;//闹钟重复日期,以逗号分隔
    private String  desc;//闹钟描述
    private String  desc2;//其他描述
    private int     trigger_hour;//触发小时
    private int     trigger_minutes;//触发分钟0~59
    private long    trigger_time;//触发时间

    //从json串解析闹钟信息
    public static AlarmClockInfo serialize(String json) {
        // optLong, optInt and optString give 0 or "" for missing keys, so a JSON object with no
        // fields still yields an alarm at 0:00 with empty texts. Only a string that JSONObject
        // cannot parse gives null.
        try {
            JSONObject jsonObject   = new JSONObject(json);
            long  create_date      = jsonObject.optLong("create_date");       //默认值为0
            String repeat           = jsonObject.optString("repeat");
            String desc             = jsonObject.optString("desc");
            String desc2            = jsonObject.optString("desc2");
            int trigger_hour       = jsonObject.optInt("trigger_hour");
            int trigger_minutes    = jsonObject.optInt("trigger_minutes");
            long trigger_time       = jsonObject.optLong("trigger_time");


            // The "id" key is never read, and the seven-argument constructor leaves id null, so
            // every parsed alarm has a null id.
            return new AlarmClockInfo(create_date,repeat,desc,desc2,trigger_hour,trigger_minutes,trigger_time);
        } catch (JSONException e) {
            return null;
        }
    }

    public long getCreate_date() {
        return create_date;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public Long getId() {
        return id;
    }

    public String getRepeat() {
        return repeat;
    }

    public int getTrigger_hour() {
        return trigger_hour;
    }

    public int getTrigger_minutes() {
        return trigger_minutes;
    }

    public long getTrigger_time() {
        return trigger_time;
    }

    /**
     * The builder keeps a reference to this object rather than a copy, so its build() mutates and
     * returns this same instance.
     */
    public Builder newBuilder(){
        return new Builder(this);
    }
    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setTrigger_hour(int trigger_hour) {
        this.trigger_hour = trigger_hour;
    }

    public void setTrigger_minutes(int trigger_minutes) {
        this.trigger_minutes = trigger_minutes;
    }

    public void setTrigger_time(long trigger_time) {
        this.trigger_time = trigger_time;
    }

    @Override
    public String toString() {
        return "AlarmClockInfo{" +
                "id=" + id +
                ", create_date=" + create_date +
                ", repeat='" + repeat + '\'' +
                ", desc='" + desc + '\'' +
                ", desc2='" + desc2 + '\'' +
                ", trigger_hour=" + trigger_hour +
                ", trigger_minutes=" + trigger_minutes +
                ", trigger_time=" + trigger_time +
                '}';
    }

    public AlarmClockInfo(Long id, long create_date, String repeat, String desc, String desc2, int trigger_hour,
                          int trigger_minutes, long trigger_time) {
        this.id = id;
        this.create_date = create_date;
        this.repeat = repeat;
        this.desc = desc;
        this.desc2 = desc2;
        this.trigger_hour = trigger_hour;
        this.trigger_minutes = trigger_minutes;
        this.trigger_time = trigger_time;
    }

    public AlarmClockInfo(long create_date, String repeat, String desc, String desc2, int trigger_hour,
                          int trigger_minutes, long trigger_time) {
        this.create_date = create_date;
        this.repeat = repeat;
        this.desc = desc;
        this.desc2 = desc2;
        this.trigger_hour = trigger_hour;
        this.trigger_minutes = trigger_minutes;
        this.trigger_time = trigger_time;
    }

    /**
     * Only repeat, desc, hour and minute are copied from the builder. id, desc2 and trigger_time
     * keep their defaults (null, null and 0), and create_date stays 0.
     */
    private AlarmClockInfo(Builder builder) {
        setRepeat(builder.repeat);
        setDesc(builder.desc);
        setTrigger_hour(builder.triggerHour);
        setTrigger_minutes(builder.triggerMinutes);
    }

    public AlarmClockInfo(){

    }

    public static final class Builder {
        private AlarmClockInfo info;
        /**
         * This initial "" is always overwritten in build by joinRepeatDays, which may return null.
         */
        private String repeat = "";
        /**
         * setRepeatDays replaces this list with the caller's own list, so any later addRepeatDay
         * calls append to that caller-owned list.
         */
        private List<Weekday> repeatDays = new ArrayList<>();
        private String desc;
        private int triggerHour;
        private int triggerMinutes;

        public Builder() {
        }

        public Builder(AlarmClockInfo info) {
            this.info = info;
        }

        public Builder addRepeatDay( Weekday weekday) {
            repeatDays.add(weekday);
            return this;
        }

        /**
         * Despite its name, setDesc2 stores into desc, which build copies to the object's desc
         * field, not to desc2.
         */
        public Builder setDesc2( String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * Returns null for a null or empty list, so build then leaves an existing repeat
         * untouched. For example, [ALL] or [MON, ALL] both expand to every value from SUN's to
         * SAT's, while [FRI, MON] keeps list order: FRI's value, a comma, then MON's value.
         */
        private String joinRepeatDays(List<Weekday> repeatDays) {
            if(repeatDays == null || repeatDays.isEmpty()){
                return null;
            }
            StringBuilder sb = new StringBuilder();
            //包含ALL时写入周日到周六的全部日期,否则按列表顺序写入,以','分隔
            if (repeatDays.contains(Weekday.ALL)) {
                // Writes every integer from SUN's value to SAT's value inclusive, adding a comma
                // after all but the last.
                for (int i = Weekday.SUN.getValue(); i <= Weekday.SAT.getValue(); i++) {
                    sb.append(i);
                    if (i != Weekday.SAT.getValue()) {
                        sb.append(",");
                    }
                }
            } else {
                // Duplicates are not removed, so [MON, MON] writes MON's number twice.
                for (int i = 0; i < repeatDays.size(); i++) {
                    sb.append(repeatDays.get(i).getValue());
                    if (i != repeatDays.size() - 1) {
                        sb.append(",");
                    }
                }
            }

            return sb.toString();
        }

        public Builder setRepeatDays( List<Weekday> repeatDays) {
            this.repeatDays = repeatDays;
            return this;
        }

        /**
         * IntRange is only a lint hint and does not check the value at runtime.
         */
        public Builder setTriggerHour( @IntRange(from = 0, to = 24) int triggerHour) {
            this.triggerHour = triggerHour;
            return this;
        }

        public Builder setTriggerMinutes( @IntRange(from = 0, to = 59) int triggerMinutes) {
            this.triggerMinutes = triggerMinutes;
            return this;
        }

        public   AlarmClockInfo build() {
            // The repeat string is recomputed on each build call from the current repeatDays.
            repeat = joinRepeatDays(repeatDays);
            if(info ==null){
                // A fresh object gets repeat null when no days were added.
                return new AlarmClockInfo(this);
            }else {
                // When editing an existing alarm, 0 and empty values mean "not set" and keep the
                // old value, so this path cannot change an hour or minute to 0. Example: an alarm
                // at 7:30 built with setTriggerHour(8).setTriggerMinutes(0) becomes 8:30.
                if(triggerMinutes!=0){
                    info.setTrigger_minutes(triggerMinutes);
                }

                if(triggerHour!=0){
                    info.setTrigger_hour(triggerHour);
                }

                if(!TextUtils.isEmpty(repeat)){
                    info.setRepeat(repeat);
                }

                if(!TextUtils.isEmpty(desc)){
                    info.setDesc(desc);
                }
                return info;
            }

        }
    }

}
