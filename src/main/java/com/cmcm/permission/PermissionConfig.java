package com.cmcm.permission;

public final class PermissionConfig {
    public static final String buildType = "debug";
    public static final int invalidId = -1;
    public static final String defaultValue = "";
    public static final String defaultText = "";
    public static final String packageName = "com.cmcm.permission";
    public static final String hostPackage = "com.nornelia.happycookies";
    /**
     * Because enabled comes from a method call, it is not a compile-time constant and is read at
     * run time.
     */
    public static final boolean enabled = (Boolean.parseBoolean("true"));
}
