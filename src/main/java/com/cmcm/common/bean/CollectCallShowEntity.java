/*
 * Marks a call show as collected at collect_date, stored in COLLECT_CALL_SHOW_ENTITY and keyed by
 * id. show_id names the collected show, and showEntity can carry its full CallShowEntity.
 * Instances come from fromJson or the constructors; the three-argument constructor leaves
 * showEntity null.
 */
package com.cmcm.common.bean;

/**
 * @desription: 收藏来电秀
 **/
public class CollectCallShowEntity implements MainKeyProvider {
    //表名称
    public static final String TABLENAME = "COLLECT_CALL_SHOW_ENTITY";

    private Long id;

    private String show_id;     //来电秀id

    private long collect_date;       //收藏日期

    /**
     * Filled only through setShowEntity.
     */
    private CallShowEntity showEntity;              //来电秀信息

    /**
     * The cast requires JsonUtils.fromJson to return a CollectCallShowEntity, or null, for this
     * class.
     */
    public static CollectCallShowEntity fromJson(String jsonStr){
        return (CollectCallShowEntity) JsonUtils.fromJson(jsonStr, CollectCallShowEntity.class);
    }

    public CollectCallShowEntity() {
    }

    /**
     * @param id             主键id
     * @param show_id        来电秀的id
     * @param collect_date   收藏日期
     */
    public CollectCallShowEntity(Long id, String show_id, long collect_date) {
        this.id = id;
        this.show_id = show_id;
        this.collect_date = collect_date;
    }

    public long getCollect_date() {
        return collect_date;
    }

    public Long getId() {
        return id;
    }

    public CallShowEntity getShowEntity() {
        return showEntity;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setCollect_date(long collect_date) {
        this.collect_date = collect_date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShowEntity(CallShowEntity showEntity) {
        this.showEntity = showEntity;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    @Override
    public String toString() {
        // Prints the nested showEntity, or "null" when it is not set.
        return "CollectCallShowEntity{" +
                "id=" + id +
                ", show_id='" + show_id + '\'' +
                ", collect_date=" + collect_date +
                ", showEntity=" + showEntity +
                '}';
    }

    @Override
    public String getMainKeyName() {
        // The key is the row id rather than show_id.
        return "id";
    }
}
