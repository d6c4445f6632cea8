/*
 * Holds one call-show record for table CALL_SHOW_ENTITY: counts, name, playlist and cover
 * addresses, file size, duration, and the answer and hang-up animations. It links to a pendant
 * through pendant_id and can carry the resolved ContactsPendantEntity. Identity depends on show_id
 * alone: equals and hashCode compare only that field, and getMainKeyName names it as the key.
 * Objects come from fromJson, from the fourteen-argument constructor, or are filled in through
 * setters.
 */
package com.cmcm.common.bean;

import android.text.TextUtils;

/**
 * @desription:来电秀 数据库信息
 **/
public  class CallShowEntity implements MainKeyProvider {
    //表名称
    public static final String TABLENAME="CALL_SHOW_ENTITY";

    private long collect_count;     //收藏数

    private long download_count;        //下载数
    private String show_name;     //来电秀名称
    private String m3u8_url;        //m3u8文件地址

    /**
     * The numeric link to a pendant; the object itself is kept separately in pendantEntity.
     */
    private long pendant_id;      //主题id

    /**
     * Filled only through setPendantEntity; neither constructor sets it.
     */
    private ContactsPendantEntity pendantEntity;    //来电秀所属主题信息

    private String show_id;        //来电秀id

    private long file_size;      //来电秀文件大小

    private int show_type;        //来电秀类型

    private long save_date;

    private long content_duration;  //来电秀时长

    private String cover_url;      //来电秀封面

    private String cache_id;

    private String answer;        //来电秀接电话动画
    private String hangup;        //来电秀挂电话动画


    /**
     * The cast means JsonUtils.fromJson must hand back a CallShowEntity, or null, for this class;
     * any other type throws ClassCastException.
     */
    public static CallShowEntity fromJson(String jsonStr){
        return (CallShowEntity) JsonUtils.fromJson(jsonStr, CallShowEntity.class);
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals handles the case where obj is this same instance before any field is read.
        if (super.equals(obj)) {
            return true;
        }

        if (!(obj instanceof CallShowEntity)) {
            return false;
        }

        CallShowEntity callShowEntity = (CallShowEntity) obj;
        // Every field but show_id is ignored. Two records with show_id "a" but different names are
        // equal, and TextUtils.equals also treats two null show_ids as equal.
        return TextUtils.equals(show_id, callShowEntity.show_id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null show_id hashes to 0, and equal show_ids give equal
        // hashes.
        return show_id == null ? 0 : show_id.hashCode();
    }

    public CallShowEntity() {
    }

    /**
     * @param collect_count     收藏数
     * @param download_count    下载数
     * @param show_name         来电秀名称
     * @param m3u8_url          来电秀地址
     * @param pendant_id        所属主题id
     * @param show_id           来电秀id
     * @param file_size         来电秀大小
     * @param show_type         来电秀类型
     * @param save_date         保存信息
     * @param content_duration  来电秀时长
     * @param cover_url         来电秀封面
     * @param cache_id          缓存id
     * @param answer            接电话动画
     * @param hangup            挂电话动画
     */
    public CallShowEntity(long collect_count, long download_count, String show_name, String m3u8_url, long pendant_id, String show_id, long file_size, int show_type, long save_date, long content_duration, String cover_url,String cache_id,String answer,String hangup) {
        // Sets every scalar field; pendantEntity stays null.
        this.collect_count = collect_count;
        this.download_count = download_count;
        this.show_name = show_name;
        this.m3u8_url = m3u8_url;
        this.pendant_id = pendant_id;
        this.show_id = show_id;
        this.file_size = file_size;
        this.show_type = show_type;
        this.save_date = save_date;
        this.content_duration = content_duration;
        this.cover_url = cover_url;
        this.cache_id = cache_id;
        this.answer = answer;
        this.hangup = hangup;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCache_id() {
        return cache_id;
    }

    public long getCollect_count() {
        return collect_count;
    }

    public long getContent_duration() {
        return content_duration;
    }

    public String getCover_url() {
        return cover_url;
    }

    public long getDownload_count() {
        return download_count;
    }

    public long getFile_size() {
        return file_size;
    }

    public String getHangup() {
        return hangup;
    }

    public String getM3u8_url() {
        return m3u8_url;
    }

    public ContactsPendantEntity getPendantEntity() {
        return pendantEntity;
    }

    public long getPendant_id() {
        return pendant_id;
    }

    public long getSave_date() {
        return save_date;
    }

    public String getShow_id() {
        return show_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCache_id(String cache_id) {
        this.cache_id = cache_id;
    }

    public void setCollect_count(long collect_count) {
        this.collect_count = collect_count;
    }

    public void setContent_duration(long content_duration) {
        this.content_duration = content_duration;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDownload_count(long download_count) {
        this.download_count = download_count;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public void setHangup(String hangup) {
        this.hangup = hangup;
    }

    public void setM3u8_url(String m3u8_url) {
        this.m3u8_url = m3u8_url;
    }

    public void setPendantEntity(ContactsPendantEntity pendantEntity) {
        this.pendantEntity = pendantEntity;
    }

    public void setPendant_id(long pendant_id) {
        this.pendant_id = pendant_id;
    }

    public void setSave_date(long save_date) {
        this.save_date = save_date;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    @Override
    public String toString() {
        // Prints the nested pendantEntity, so a set pendant adds its whole toString output.
        return "CallShowEntity{" +
                "collect_count=" + collect_count +
                ", download_count=" + download_count +
                ", show_name='" + show_name + '\'' +
                ", m3u8_url='" + m3u8_url + '\'' +
                ", pendant_id=" + pendant_id +
                ", pendantEntity=" + pendantEntity +
                ", show_id='" + show_id + '\'' +
                ", file_size=" + file_size +
                ", show_type=" + show_type +
                ", save_date=" + save_date +
                ", content_duration=" + content_duration +
                ", cover_url='" + cover_url + '\'' +
                ", cache_id='" + cache_id + '\'' +
                ", answer='" + answer + '\'' +
                ", hangup='" + hangup + '\'' +
                '}';
    }

    @Override
    public String getMainKeyName() {
        // Names the same field that equals and hashCode compare.
        return "show_id";
    }
}
