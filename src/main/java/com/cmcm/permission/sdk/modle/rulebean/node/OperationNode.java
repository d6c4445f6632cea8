/*
 * Cloneable holder of one behavior string; clone copies the reference, which needs no deep copy
 * because strings are immutable.
 */
package com.cmcm.permission.sdk.modle.rulebean.node;

public class OperationNode implements Cloneable {
    private String behavior;

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public String getBehavior() {
        return behavior;
    }

    @Override
    public Object clone() {
        OperationNode o = null;
        try {
            o = (OperationNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }

        return o;
    }

    @Override
    public String toString() {
        return "OperationNode{" +
                "behavior='" + behavior + '\'' +
                '}';
    }
}
