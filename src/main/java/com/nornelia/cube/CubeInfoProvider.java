/*
 * Supplies app and device details to the cloud-config SDK through its provider interface. Fixed
 * values come from the constructor, while version code, language, MCC and MNC are read on each
 * call from DeviceInfo, which caches them. The constructor logs toString(), so building an
 * instance already triggers those DeviceInfo lookups.
 */
package com.nornelia.cube;

import android.content.Context;
import android.util.Log;

import cloudconfig.sdk.core.info.CloudConfigInfoProvider;

public class CubeInfoProvider implements CloudConfigInfoProvider {

  private final String productName;
  private final Context appContext;
  private final String packageName;
  private final String minSdkVersion;
  private final String channelId;
  private final String realChannelId;
  private static final String TAG = "CubeInfo";

  /**
   * The apkVer argument is stored as the min SDK version; getApkVersion reports the installed
   * version code instead.
   */
  CubeInfoProvider(Context context, String productName,String pkgName, String apkVer, String channelId,
      String realChannelId) {
    // Keeps the application-level context, which lives as long as the process.
    appContext = context.getApplicationContext();
    this.productName = productName;
    this.packageName = pkgName;
    this.minSdkVersion = apkVer;
    this.channelId = channelId;
    this.realChannelId = realChannelId;
    Log.d(TAG, "CubeInfoProvider:" + toString());
  }

  @Override
  public String getProductName() {
    return productName;
  }

  @Override
  public String getPackageName() {
    return packageName;
  }

  @Override
  public String getApkVersion() {
    return String.valueOf(DeviceInfo.getVersionCode(appContext));
  }

  @Override
  public String getOs() {
    return "android";
  }

  @Override
  public String getMinSdkVersion() {
    return minSdkVersion;
  }

  @Override
  public String getLanguage() {
    return DeviceInfo.getLanguage(appContext);
  }

  @Override
  public String getRealChannelId() {
    return realChannelId;
  }

  @Override
  public String getChannelId() {
    return channelId;
  }

  @Override
  public String getMcc() {
    return DeviceInfo.getMcc(appContext);
  }

  @Override
  public String getMnc() {
    return DeviceInfo.getMnc(appContext);
  }

  @Override
  public String getGaid() {
    return "gaid";
  }

  @Override
  public String getExtraInfo() {
    return "";
  }

  @Override
  public String toString() {
    // %S upper-cases the min SDK value, so "v21" would log as "V21"; the other fields keep their
    // case.
    return String.format(
        "product:%s, pkgName:%s, apkVer:%s, os:%s, minSdk:%S lan:%s, mcc:%s, mnc:%s, channelId:%s, realChannelId:%s, gaid:%s",
        getProductName(), getPackageName(), getApkVersion(), getOs(), getMinSdkVersion(), getLanguage(),
        getMcc(), getMnc(), getChannelId(), getRealChannelId(), getGaid());
  }
}
