package com.cmcm.permission.accessibility.fix;

import android.content.Context;

/**
 * Lifecycle hooks for a flow, plus access to its rule set.
 */
public interface PermissionFlow {
    public void start();
    public void init(Context context);
    public  PermissionRuleSet getConfig();
    public void destroy();

}
