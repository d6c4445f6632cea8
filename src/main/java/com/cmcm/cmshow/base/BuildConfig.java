package com.cmcm.cmshow.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nornelia.happycookies";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String BUILD_ID = "20200709212908";
  /** @deprecated Use {@link #LIBRARY_PACKAGE} instead. */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cmcm.cmshow.base";
  public static final String LIBRARY_PACKAGE = "com.cmcm.cmshow.base";
}
