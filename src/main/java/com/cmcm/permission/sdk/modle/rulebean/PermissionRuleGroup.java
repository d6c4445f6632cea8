/*
 * Holds a version number and a list of PermissionRuleBean, copying the list and cloning each rule
 * on both set and get, so callers only receive copies of the stored rules.
 */
package com.cmcm.permission.sdk.modle.rulebean;

import java.util.ArrayList;
import java.util.List;

public class PermissionRuleGroup {
    private int version;
    private List<PermissionRuleBean> ruleList;

    public List<PermissionRuleBean> getRuleList() {
        // Null until setRuleList receives a non-null list; after that, each call returns a fresh
        // list of cloned rules with nulls skipped.
        if (ruleList == null) {
            return null;
        }
        List<PermissionRuleBean> list = new ArrayList<>();
        for (PermissionRuleBean permissionRuleBean : ruleList) {
            if (permissionRuleBean == null) {
                continue;
            }
            list.add((PermissionRuleBean) permissionRuleBean.clone());
        }
        return list;
    }

    public int getVersion() {
        return version;
    }

    public void setRuleList(List<PermissionRuleBean> ruleList) {
        // A null argument leaves the current list untouched.
        if (ruleList == null) {
            return;
        }
        this.ruleList = new ArrayList<>();
        for (PermissionRuleBean permissionRuleBean : ruleList) {
            if (permissionRuleBean == null) {
                continue;
            }
            this.ruleList.add((PermissionRuleBean) permissionRuleBean.clone());
        }

    }

    public void setVersion(int version) {
        this.version = version;
    }
}
