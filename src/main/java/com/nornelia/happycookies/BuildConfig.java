package com.nornelia.happycookies;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nornelia.happycookies";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10331010;
  public static final String VERSION_NAME = "1.3.3";
  public static final String BUILD_TIME = "20200709212905";

  public static final String FILE_PROVIDER_AUTHORITY = APPLICATION_ID + ".fileProvider";
}
