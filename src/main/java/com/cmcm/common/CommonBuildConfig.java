/*
 * Every field is a compile-time constant, so code that reads them has the values inlined when
 * compiled; this module is fixed to a non-debug release build with version code -1.
 */
package com.cmcm.common;

/**
 * Build configuration constants of this module.
 */
public final class CommonBuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cmcm.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.cmcm.common";
}
