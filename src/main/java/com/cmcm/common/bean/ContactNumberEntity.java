/*
 * Holds one phone number entry as a plain bean that Gson fills from JSON by field name, reporting
 * id as its key name through MainKeyProvider. UserContactEntity nests a list of these in its
 * numbers field.
 */
package com.cmcm.common.bean;

public class ContactNumberEntity implements MainKeyProvider {
    private Long id;
    private long contacts_id;
    private String phone_num;

    public ContactNumberEntity(Long id, long contacts_id, String phone_num) {
        this.id = id;
        this.contacts_id = contacts_id;
        this.phone_num = phone_num;
    }

    /**
     * Returns null for a null or empty string and for JSON that Gson cannot parse, because
     * JsonUtils catches the error and prints it.
     */
    public static ContactNumberEntity fromJson(String json) {
        return JsonUtils.fromJson(json, ContactNumberEntity.class);
    }

    public long getContacts_id() {
        return this.contacts_id;
    }

    public Long getId() {
        return this.id;
    }

    public String getPhone_num() {
        return this.phone_num;
    }

    public void setContacts_id(long contacts_id) {
        this.contacts_id = contacts_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    @Override
    public String toString() {
        return "ContactNumberEntity{" +
                "id=" + id +
                ", contacts_id=" + contacts_id +
                ", phone_num='" + phone_num + '\'' +
                '}';
    }

    /**
     * The no-argument constructor leaves id null and contacts_id 0.
     */
    public ContactNumberEntity() {
    }

    @Override
    public String getMainKeyName() {
        return "id";
    }
}
