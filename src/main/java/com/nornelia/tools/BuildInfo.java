/*
 * Compile-time build constants for this library: a release, non-debug build with no flavor or
 * channel and version code -1.
 */
package com.nornelia.tools;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.nornelia.tools";
  /**
   * @deprecated
   * @see #LIBRARY_PACKAGE
   */
  @Deprecated
  public static final String PACKAGE_ALIAS = "com.nornelia.tools";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String CHANNEL = "";
}
