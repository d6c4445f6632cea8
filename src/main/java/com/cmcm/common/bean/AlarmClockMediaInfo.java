/*
 * Describes the sound or video an alarm plays. type tells alarm media from reminder media, and
 * mediaType holds a code that MediaType turns into audio, video or unknown. Instances come from
 * serialize on a JSON string or from the constructors, and are plain mutable holders with no
 * checks on their values.
 */
package com.cmcm.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:闹钟音乐/视频信息
 */
public class AlarmClockMediaInfo {

    /**
     * 闹钟音乐类型
     */
    public static final int TYPE_ALARM=1;

    /**
     * 闹钟提醒音乐类型
     */
    public static final int TYPE_REMIND=2;
    private String media_id;
    private Long id;
    /**
     * Holds TYPE_ALARM or TYPE_REMIND in the intended case, but serialize stores whatever int the
     * JSON has, or 0 when the key is absent.
     */
    private int type; 			/** 类型1. 闹钟音乐 2. 提醒音乐 */

    private String path;   /** 音乐/视频的路径 */
    private String iconPath;       //闹钟音乐对应的icon路径
    private String coverPath;   /** 视频的封面地址 */
    /**
     * Stored as the raw int code, not as the enum; MediaType.fromValue converts it, for example 2
     * to Video and 0 to Unknown.
     */
    private int mediaType; //播放资源类型,对应AlarmClockMediaInfo.MediaType

    /**
     * 将json串解析为闹钟音乐/视频信息
     */
    public static AlarmClockMediaInfo serialize(String json) {
        try {
            JSONObject jsonObject   = new JSONObject(json);
            // optLong yields 0 for a missing id, and it is then boxed, so a parsed object's id is
            // never null.
            long  id      = jsonObject.optLong("id");       //默认值为0
            String media_id           = jsonObject.optString("media_id");
            int type          = jsonObject.optInt("type");
            String path             = jsonObject.optString("path");
            String iconPath             = jsonObject.optString("iconPath");
            String coverPath             = jsonObject.optString("coverPath");
            int mediaType       = jsonObject.optInt("mediaType");
            
            // Missing string keys become "" rather than null; only unparsable JSON makes this
            // method return null.
            return new AlarmClockMediaInfo(media_id,id,type,path,iconPath,coverPath,mediaType);
        } catch (JSONException e) {
            return null;
        }
    }
    public AlarmClockMediaInfo(String media_id, Long id, int type, String path, String iconPath, String coverPath, int mediaType) {
        this.media_id = media_id;
        this.id = id;
        this.type = type;
        this.path = path;
        this.iconPath = iconPath;
        this.coverPath = coverPath;
        this.mediaType = mediaType;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Long getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "AlarmClockMediaInfo{" +
                "media_id='" + media_id + '\'' +
                ", id=" + id +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", mediaType=" + mediaType +
                '}';
    }

    public AlarmClockMediaInfo() {
    }

    public enum MediaType {
        Unknown(-1, "unknown"),
        Audio(1, "audio"),
        Video(2, "video");

        public final int value;
        public final String label;

        MediaType( int value,  String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * The comparison is exact and case-sensitive, so "Audio" or a null label both give
         * Unknown.
         */
        public static MediaType fromLabel(String label) {
            for (MediaType type : MediaType.values()) {
                if (type.label.equals(label)) {
                    return type;
                }
            }
            return Unknown;
        }

        /**
         * Any unlisted code gives Unknown, including 0 from a missing JSON key. -1 also maps to
         * Unknown through its own entry.
         */
        public static MediaType fromValue(int value) {
            for (MediaType type : MediaType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Unknown;
        }
    }
}
