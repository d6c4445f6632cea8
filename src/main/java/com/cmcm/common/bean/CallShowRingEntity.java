/*
 * Holds one ringtone used by a call show, stored in CALL_SHOW_RING_ENTITY with ring_id as its key.
 * The class is Parcelable, so instances can be passed between Android components. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, with a flag
 * byte before the nullable ring_id. Android uses CREATOR to rebuild instances from a Parcel.
 */
package com.cmcm.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desription: 来电秀 铃声信息
 **/
public class CallShowRingEntity implements  MainKeyProvider,Parcelable{
    //表名称
    public static final String TABLENAME="CALL_SHOW_RING_ENTITY";
    private String ring_name;        /** 铃声名称 */

    /**
     * Boxed, so the parcel code writes a presence byte before it.
     */
    private Long ring_id;            /** 铃声id */

    private String ring_expansion_id;  /** 铃声扩展id */

    private String ring_path;           /*铃声（来电秀音频）文件路径*/

    private String ring_url;        /*铃声链接*/

    private long date;      //插入时间戳

    /**
     * The cast requires JsonUtils.fromJson to return a CallShowRingEntity, or null, for this
     * class.
     */
    public static CallShowRingEntity fromJson(String jsonStr){
        return (CallShowRingEntity) JsonUtils.fromJson(jsonStr, CallShowRingEntity.class);
    }

    public long getDate() {
        return date;
    }

    public String getRing_expansion_id() {
        return ring_expansion_id;
    }

    public Long getRing_id() {
        return ring_id;
    }

    public String getRing_name() {
        return ring_name;
    }

    public String getRing_path() {
        return ring_path;
    }

    public String getRing_url() {
        return ring_url;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRing_expansion_id(String ring_expansion_id) {
        this.ring_expansion_id = ring_expansion_id;
    }

    public void setRing_id(Long ring_id) {
        this.ring_id = ring_id;
    }

    public void setRing_name(String ring_name) {
        this.ring_name = ring_name;
    }

    public void setRing_path(String ring_path) {
        this.ring_path = ring_path;
    }

    public void setRing_url(String ring_url) {
        this.ring_url = ring_url;
    }

    public CallShowRingEntity() {
    }

    @Override
    public String toString() {
        return "CallShowRingEntity{" +
                "ring_name='" + ring_name + '\'' +
                ", ring_id=" + ring_id +
                ", ring_expansion_id='" + ring_expansion_id + '\'' +
                ", ring_path='" + ring_path + '\'' +
                ", ring_url='" + ring_url + '\'' +
                ", date=" + date +
                '}';
    }

    /**
     * @param ring_name          铃声名称
     * @param ring_id            铃声id
     * @param ring_expansion_id  铃声扩展id
     * @param ring_path          铃声文件路径
     * @param ring_url           铃声链接
     * @param date               插入时间戳
     */
    public CallShowRingEntity(String ring_name, Long ring_id, String ring_expansion_id, String ring_path, String ring_url, long date) {
        this.ring_name = ring_name;
        this.ring_id = ring_id;
        this.ring_expansion_id = ring_expansion_id;
        this.ring_path = ring_path;
        this.ring_url = ring_url;
        this.date = date;
    }

    @Override
    public String getMainKeyName() {
        // The key field is ring_id, the boxed id that the parcel code guards against null.
        return "ring_id";
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and numbers, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ring_name);
        // Parcel has no null long, so a byte marks presence. A null ring_id writes only 0, while
        // ring_id 5 writes 1 and then 5.
        if (this.ring_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.ring_id);
        }
        // The remaining writes must stay in this order, because the Parcel constructor reads them
        // back in sequence.
        dest.writeString(this.ring_expansion_id);
        dest.writeString(this.ring_path);
        dest.writeString(this.ring_url);
        dest.writeLong(this.date);
    }

    protected CallShowRingEntity(Parcel in) {
        this.ring_name = in.readString();
        // Reads the presence byte first, mirroring writeToParcel; a change to the order on one
        // side must be made on the other.
        if (in.readByte() == 0) {
            this.ring_id = null;
        } else {
            this.ring_id = in.readLong();
        }
        this.ring_expansion_id = in.readString();
        this.ring_path = in.readString();
        this.ring_url = in.readString();
        this.date = in.readLong();
    }

    public static final Creator<CallShowRingEntity> CREATOR = new Creator<CallShowRingEntity>() {
        @Override
        public CallShowRingEntity createFromParcel(Parcel source) {
            // Rebuilds the object through the Parcel constructor, which reads fields in write
            // order.
            return new CallShowRingEntity(source);
        }

        @Override
        public CallShowRingEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new CallShowRingEntity[size];
        }
    };
}
