/*
 * Describes one action step: an id, a description, wait settings, a back-action flag and up to six
 * node objects (locate, scroll, check, operation, identify, click). Nodes are copied defensively:
 * setters store a clone of the argument, getters hand out a clone, and clone() gives the new bean
 * its own node copies, so each bean works with node objects made by the nodes' own clone(). The
 * click node is the exception on input, because setClickNode keeps the reference it receives.
 */
package com.cmcm.permission.sdk.modle.rulebean;

import com.cmcm.permission.sdk.modle.rulebean.node.CheckNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ClickNode;
import com.cmcm.permission.sdk.modle.rulebean.node.IdentifyNode;
import com.cmcm.permission.sdk.modle.rulebean.node.LocateNode;
import com.cmcm.permission.sdk.modle.rulebean.node.OperationNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ScrollNode;

public class ActionBean implements Cloneable{
    private int actionId;
    private String describe;

    private boolean needWaitWindow;
    private int needWaitTime;

    private LocateNode locateNode;

    private ScrollNode scrollNode;
    private CheckNode checkNode;
    private OperationNode operationNode;
    private IdentifyNode identifyNode;
    private boolean notNeedPerformBack;
    /**
     * Unlike the other five nodes, this one is stored without cloning and can be set back to null.
     */
    private ClickNode clickNode;

    public void setClickNode(ClickNode clickNode) {
        this.clickNode = clickNode;
    }

    public void setNeedWaitTime(int needWaitTime) {
        this.needWaitTime = needWaitTime;
    }

    public ClickNode getClickNode() {
        // Each call returns a fresh copy, so edits to it are lost unless the copy is passed back
        // through setClickNode.
        return clickNode == null ? null : (ClickNode) clickNode.clone();
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field shallowly, so at this point the copy still shares
            // each node with this bean; the steps below replace them.
            ActionBean actionBean = (ActionBean) super.clone();

            if (checkNode != null) {
                // The setter clones again, so the copy ends up holding a clone of a clone, which
                // is still a separate object from this bean's node.
                actionBean.setCheckNode((CheckNode) checkNode.clone());
            }

            if (identifyNode != null) {
                actionBean.setIdentifyNode((IdentifyNode) identifyNode.clone());
            }

            if (locateNode != null) {
                actionBean.setLocateNode((LocateNode) locateNode.clone());
            }

            if (operationNode != null) {
                actionBean.setOperationNode((OperationNode) operationNode.clone());
            }

            if (scrollNode != null) {
                actionBean.setScrollNode((ScrollNode) scrollNode.clone());
            }

            if (clickNode != null) {
                // Copying here matters most for the click node, since setClickNode does not clone
                // on its own.
                actionBean.setClickNode((ClickNode) clickNode.clone());
            }
            return actionBean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if super.clone throws CloneNotSupportedException, which cannot happen
        // because the class implements Cloneable; if it were reached, it would return this same
        // instance, not a copy.
        return this;
    }

    @Override
    public String toString() {
        return "ActionBean{" +
                "id=" + actionId +
                ", describe='" + describe + '\'' +
                ", needWaitWindow=" + needWaitWindow +
                ", needWaitTime=" + needWaitTime +
                ", locateNode=" + locateNode +
                ", scrollNode=" + scrollNode +
                ", checkNode=" + checkNode +
                ", operationNode=" + operationNode +
                ", identifyNode=" + identifyNode +
                ", notNeedPerformBack=" + notNeedPerformBack +
                ", clickNode=" + clickNode +
                '}';
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public int getActionId() {
        return actionId;
    }

    public IdentifyNode getIdentifyNode() {
        return identifyNode == null ? null : (IdentifyNode) identifyNode.clone();
    }

    public LocateNode getLocateNode() {
        return locateNode == null ? null : (LocateNode) locateNode.clone();
    }

    public int getNeedWaitTime() {
        return needWaitTime;
    }

    public OperationNode getOperationNode() {
        return operationNode == null ? null : (OperationNode) operationNode.clone();
    }

    public ScrollNode getScrollNode() {
        return scrollNode == null ? null : (ScrollNode) scrollNode.clone();
    }

    public boolean getNeedWaitWindow() {
        return needWaitWindow;
    }

    public CheckNode getCheckNode() {
        return checkNode == null ? null : (CheckNode) checkNode.clone();
    }
    public boolean getNotNeedPerformBack() {
        return notNeedPerformBack;
    }

    public void setNeedWaitWindow(boolean needWaitWindow) {
        this.needWaitWindow = needWaitWindow;
    }

    public void setLocateNode(LocateNode locateNode) {
        // A null argument is ignored, so once a locate node is set it cannot be cleared through
        // this setter; the same holds for the scroll, check, operation and identify setters.
        if (locateNode != null) {
            this.locateNode = (LocateNode) locateNode.clone();
        }
    }

    public void setScrollNode(ScrollNode scrollNode) {
        if (scrollNode != null) {
            this.scrollNode = (ScrollNode) scrollNode.clone();
        }
    }

    public void setNotNeedPerformBack(boolean notNeedPerformBack) {
        this.notNeedPerformBack = notNeedPerformBack;
    }

    public void setCheckNode(CheckNode checkNode) {
        if (checkNode != null) {
            this.checkNode = (CheckNode) checkNode.clone();
        }
    }

    public void setOperationNode(OperationNode operationNode) {
        if (operationNode != null) {
            this.operationNode = (OperationNode) operationNode.clone();
        }
    }

    public void setIdentifyNode(IdentifyNode identifyNode) {
        if (identifyNode != null) {
            this.identifyNode = (IdentifyNode) identifyNode.clone();
        }
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

}
