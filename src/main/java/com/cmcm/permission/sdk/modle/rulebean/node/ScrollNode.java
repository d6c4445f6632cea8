package com.cmcm.permission.sdk.modle.rulebean.node;

/**
 * Names the scrollable container to scroll while the locate texts are searched.
 */
public class ScrollNode implements Cloneable {
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public String toString() {
        return "ScrollNode{className='" + className + "'}";
    }
}
