/*
 * Supplies device identifiers to the Flutter side: Android ID, IMEI and OAID. The constructor
 * initialises the identifier SDK (JLibrary, MdidSdkHelper) and starts OAID retrieval. The supplier
 * arrives through a callback and is kept in mIdSupplier, and getOaid returns an empty string until
 * then. Android ID and IMEI are read lazily and cached in fields after the first non-empty result.
 */
package com.nornelia.happycookies.fluttercall;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;
import com.nornelia.login.log.LoginLogger;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.utils.DeviceInfo;

public class SystemInfoHandler implements NativeCallTarget {

    private static final String TAG = "SystemInfoHandler";

    private String imei = null;
    private String anroidId = null;
    private Context mContext;

    public SystemInfoHandler(final Context context) {
        mContext = context;
        try {
            // InitEntry runs before InitSdk in prepareOaid; a failure here is only logged and
            // construction continues.
            JLibrary.InitEntry(context);
        } catch (Exception exception) {
            LoginLogger.log(exception.toString());
        }
        Logger.debug(TAG,
                "prepareOaid result:" + prepareOaid());
    }

    private IdSupplier mIdSupplier;

    private boolean prepareOaid() {
        Context context = mContext;
        String errMsg = "";
        if (context == null) {
            Logger.info(TAG, "获取 OAID: " + "context is empty " + errMsg);
        }

        // Once a supplier has been received, later calls skip re-initialising the SDK.
        if (null != mIdSupplier) {
            // 已经获取成功了
            return true;
        }

        int errorCode = MdidSdkHelper.InitSdk(mContext,
                true,
                ((idSupplier, supplier) -> {
                    // The supplier is kept only when the first argument is true and supplier is
                    // non-null; otherwise mIdSupplier stays null and getOaid keeps returning an
                    // empty string.
                    if (idSupplier) {
                        if (supplier != null) {
                            this.mIdSupplier = supplier;
                        }
                    }
                }));
        // Codes from 1008611 to 1008615 are logged with their message and reported as failure. Any
        // other code counts as success, even before a supplier has arrived.
        if (errorCode >= 1008611 && errorCode <= 1008615) {
            switch (errorCode) {
                case 1008611:
                    errMsg = "不支持的厂商";
                    break;
                case 1008612:
                    errMsg = "不支持的设备";
                    break;
                case 1008613:
                    errMsg = "加载配置文件失败";
                    break;
                case 1008614:
                    errMsg = "信息将会延迟返回";
                    break;
                case 1008615:
                    errMsg = "反射调用失败";
                    break;
                default:
                    break;
            }
            Logger.info(TAG, "获取 OAID: " + errMsg);
            return false;
        }

        return true;
    }

    public String getAndroidId() {
        // An empty value does not count as cached, so the next call queries again.
        if (!TextUtils.isEmpty(anroidId)) {
            return anroidId;
        }

        Context context = mContext;
        if (context == null) {
            return "";
        }

        try {
            anroidId = DeviceInfo.getAndroidId(context);
            return anroidId;
        } catch (Exception exception) {
            Logger.errorWithCaller(exception.toString());
        }
        return "";
    }

    public String getIMEI() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        Context context = mContext;
        if (context == null) {
            return "";
        }

        try {
            // On API 23 and later the IMEI is not read unless READ_PHONE_STATE has been granted at
            // runtime. The empty result is not cached, so a permission granted later takes effect
            // on the next call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            imei = DeviceInfo.getDeviceId(mContext);
            return imei;
        } catch (Exception e) {
            Logger.errorWithCaller(e.toString());
        }
        return "";
    }

    public String getOaid() {
        IdSupplier supplier = mIdSupplier;
        if (supplier == null) {
            return "";
        }
        String OAID = supplier.getOAID();
        Logger.info(TAG, "getOAID: oaid ==  " + OAID);
        return OAID;
    }
}
