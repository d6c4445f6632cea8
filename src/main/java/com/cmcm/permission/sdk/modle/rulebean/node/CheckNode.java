/*
 * Holds one cloneable check description: a node's class name, id name, expected text, expected
 * checked state, parent depth and child index, all set and read through plain accessors. clone is
 * Object's shallow field copy. Every field is a String or a primitive, so the copy can be changed
 * through its setters without affecting the original.
 */
package com.cmcm.permission.sdk.modle.rulebean.node;

public class CheckNode implements Cloneable {

    private String checkNodeIdName;

    public void setCheckNodeIdName(String checkNodeIdName) {
        this.checkNodeIdName = checkNodeIdName;
    }

    public String getCheckNodeIdName() {
        return this.checkNodeIdName;
    }


    private String className;

    private boolean correctStatus;

    private int parentDeep;

    private String correctText;

    private int childIndex;

    public void setCorrectText(String text) {
        this.correctText = text;
    }

    /**
     * Because the class implements Cloneable, Object.clone does not throw here and the copy is
     * returned; the catch would hand back this same instance instead.
     */
    @Override
    public Object clone() {
        CheckNode o = null;
        try {
            o = (CheckNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }

        return o;
    }

    public String getClassName() {
        return className;
    }

    public String getCorrectText() {
        return correctText;
    }

    public int getParentDeep() {
        return parentDeep;
    }

    public boolean isCorrectStatus() {
        return correctStatus;
    }

    @Override
    public String toString() {
        return "CheckNode{" +
                "className='" + className + '\'' +
                ", correctStatus=" + correctStatus +
                ", parentDeep=" + parentDeep +
                ", correctText='" + correctText + '\'' +
                ", childIndex=" + childIndex +
                ", checkNodeIdName='" + checkNodeIdName + '\'' +
                '}';
    }

    public void setCorrectStatus(boolean correctStatus) {
        this.correctStatus = correctStatus;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setParentDeep(int parentDeep) {
        this.parentDeep = parentDeep;
    }
}
