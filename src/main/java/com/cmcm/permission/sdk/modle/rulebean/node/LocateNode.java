/*
 * Holds the data for locating a node: the texts to look for, an id name, a class name, an index
 * and a scroll count, with index and scroll count both defaulting to 0. clone makes a shallow
 * copy, so the copy and the original share the same findTextList object.
 */
package com.cmcm.permission.sdk.modle.rulebean.node;

import java.util.List;

public class LocateNode implements Cloneable {
    private List<String> findTextList;

    private String idName;

    private String className;

    private int index = 0;

    private int scrollTimes = 0;

    /**
     * The list is kept by reference, not copied, so later changes by the caller show through
     * getFindTextList and in every clone.
     */
    public void setFindTextList(List<String> findTextList) {
        this.findTextList = findTextList;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public List<String> getFindTextList() {
        return findTextList;
    }

    @Override
    public Object clone() {
        LocateNode o = null;
        try {
            o = (LocateNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }

        return o;
    }

    public String getIdName() {
        return idName;
    }

    public int getIndex() {
        return index;
    }

    public int getScrollTimes() {
        return scrollTimes;
    }

    @Override
    public String toString() {
        return "LocateNode{" +
                "findTextList=" + findTextList +
                ", idName='" + idName + '\'' +
                ", className='" + className + '\'' +
                ", index_=" + index +
                ", scroll_times=" + scrollTimes +
                '}';
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setScrollTimes(int scroll_times) {
        this.scrollTimes = scroll_times;
    }
}
