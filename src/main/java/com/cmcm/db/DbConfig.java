/*
 * Compile-time constants only, with no methods. The deprecated legacy package name has the same
 * value as PACKAGE_NAME.
 */
package com.cmcm.db;

/**
 * Build configuration values of the database module.
 */
public final class DbConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION = -1;
    public static final String FLAVOR_NAME = "";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.cmcm.cmshow.dao";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.cmcm.cmshow.dao";
}
