package com.cmcm.permission.sdk.modle.rulebean.node;

/**
 * Names the ancestor class to click once the target is located.
 */
public class ClickNode implements Cloneable {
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
        return "ClickNode{className='" + className + "'}";
    }
}
