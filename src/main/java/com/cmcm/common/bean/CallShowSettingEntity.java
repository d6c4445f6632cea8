/*
 * Records which call show and ringtone are applied to a target phone number, stored in
 * CALL_SHOW_SETTING_ENTITY and keyed by id. show_id and ring_id have the same names and types as
 * the keys of CallShowEntity and CallShowRingEntity. The matching objects go in showEntity and
 * ringEntity. The constructor sets only the keys and status, so those two objects stay null until
 * their setters run.
 */
package com.cmcm.common.bean;

/**
 * @desription: 来电秀的使用信息
 **/
public class CallShowSettingEntity implements MainKeyProvider {
    //表名称
    public static final String TABLENAME="CALL_SHOW_SETTING_ENTITY";

    private Long    id;
    private String show_id;
    private String target_phone_num; //适用联系人号码
    /**
     * Boxed Long, the same type as CallShowRingEntity's ring_id, so it can be null.
     */
    private Long    ring_id;         //当前来电秀的铃声ID
    private CallShowEntity showEntity;          //来电秀对象
    private CallShowRingEntity ringEntity;      //铃声对象
    private int status;             //状态

    /**
     * Leaves showEntity and ringEntity null.
     */
    public CallShowSettingEntity(Long id, String show_id, String target_phone_num, Long ring_id, int status) {
        this.id = id;
        this.show_id = show_id;
        this.target_phone_num = target_phone_num;
        this.ring_id = ring_id;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public CallShowRingEntity getRingEntity() {
        return ringEntity;
    }

    public Long getRing_id() {
        return ring_id;
    }

    public CallShowEntity getShowEntity() {
        return showEntity;
    }

    public String getShow_id() {
        return show_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTarget_phone_num() {
        return target_phone_num;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRingEntity(CallShowRingEntity ringEntity) {
        this.ringEntity = ringEntity;
    }

    public void setRing_id(Long ring_id) {
        this.ring_id = ring_id;
    }

    public void setShowEntity(CallShowEntity showEntity) {
        this.showEntity = showEntity;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTarget_phone_num(String target_phone_num) {
        this.target_phone_num = target_phone_num;
    }

    @Override
    public String toString() {
        // Nests the full toString of both linked objects, or prints "null" for each one not set.
        return "CallShowSettingEntity{" +
                "id=" + id +
                ", show_id='" + show_id + '\'' +
                ", target_phone_num='" + target_phone_num + '\'' +
                ", ring_id=" + ring_id +
                ", showEntity=" + showEntity +
                ", ringEntity=" + ringEntity +
                ", status=" + status +
                '}';
    }

    public CallShowSettingEntity() {
    }

    @Override
    public String getMainKeyName() {
        // The key is the row id, not show_id as in CallShowEntity.
        return "id";
    }
}
