/*
 * Pairs a contact icon string with a pendant icon string under a Long id, filled from JSON through
 * JsonUtils by matching keys to field names. Unlike the other beans it reports PENDANT_ID, not id,
 * as its key name.
 */
package com.cmcm.common.bean;

public class ContactsPendantEntity implements MainKeyProvider {
    private Long id;
    private String contact_icon;
    private String pendant_icon;

    public ContactsPendantEntity(Long id, String contact_icon,
            String pendant_icon) {
        this.id = id;
        this.contact_icon = contact_icon;
        this.pendant_icon = pendant_icon;
    }

    /**
     * Field names double as the JSON keys, so input must spell contact_icon and pendant_icon
     * exactly; a blank or malformed string yields null.
     */
    public static ContactsPendantEntity fromJson(String json) {
        return JsonUtils.fromJson(json, ContactsPendantEntity.class);
    }

    public String getContact_icon() {
        return this.contact_icon;
    }

    public Long getId() {
        return this.id;
    }

    public String getPendant_icon() {
        return this.pendant_icon;
    }

    public void setContact_icon(String contact_icon) {
        this.contact_icon = contact_icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPendant_icon(String pendant_icon) {
        this.pendant_icon = pendant_icon;
    }

    @Override
    public String toString() {
        return "ContactsPendantEntity{" +
                "id=" + id +
                ", contact_icon='" + contact_icon + '\'' +
                ", pendant_icon='" + pendant_icon + '\'' +
                '}';
    }

    public ContactsPendantEntity() {
    }

    @Override
    public String getMainKeyName() {
        return "PENDANT_ID";
    }
}
