/*
 * Bean for one contact: name, head icon, ring_stone, sort key and weight, and a nested list of
 * ContactNumberEntity values. Gson maps JSON keys straight onto the field names, including the
 * numbers array, which it builds from the list's generic element type. Its MainKeyProvider key
 * name is id.
 */
package com.cmcm.common.bean;

import java.util.List;

public class UserContactEntity implements MainKeyProvider {
    private Long id;
    private String name;
    private String head_icon;
    private String ring_stone;
    /**
     * The six-argument constructor does not set this, so it stays null until JSON supplies it or
     * setNumbers is called.
     */
    private List<ContactNumberEntity> numbers;
    private String sort_key;
    private int sort_weight;

    public UserContactEntity(Long id, String name, String head_icon,
                             String ring_stone, String sort_key, int sort_weight) {
        this.id = id;
        this.name = name;
        this.head_icon = head_icon;
        this.ring_stone = ring_stone;
        this.sort_key = sort_key;
        this.sort_weight = sort_weight;
    }

    /**
     * Yields null for empty input or unparseable JSON; a missing numbers key leaves the list null
     * rather than empty.
     */
    public static UserContactEntity fromJson(String json) {
        return JsonUtils.fromJson(json, UserContactEntity.class);
    }

    public String getHead_icon() {
        return this.head_icon;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<ContactNumberEntity> getNumbers() {
        return this.numbers;
    }

    public String getRing_stone() {
        return this.ring_stone;
    }

    public String getSort_key() {
        return this.sort_key;
    }

    public int getSort_weight() {
        return this.sort_weight;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumbers(List<ContactNumberEntity> numbers) {
        this.numbers = numbers;
    }

    public void setRing_stone(String ring_stone) {
        this.ring_stone = ring_stone;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public void setSort_weight(int sort_weight) {
        this.sort_weight = sort_weight;
    }

    @Override
    public String toString() {
        // sort_weight is left out of this text, so two contacts that differ only in weight print
        // the same.
        return "UserContactEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", ring_stone='" + ring_stone + '\'' +
                ", numbers=" + numbers +
                ", sort_key='" + sort_key + '\'' +
                '}';
    }

    /**
     * Gson uses this no-argument constructor when present, so fields absent from the JSON keep
     * these defaults: null references and sort_weight 0.
     */
    public UserContactEntity() {
    }

    @Override
    public String getMainKeyName() {
        return "id";
    }
}
