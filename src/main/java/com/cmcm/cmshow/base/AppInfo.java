/*
 * Gathers app and device facts behind static getters. Most getters read a value once from
 * PackageManager, the assets or the settings store and keep it in a static field, with an empty
 * string, 0 or -1 marking a value not yet loaded. The no-argument getters that need a context take
 * it from BaseApp.getContext, so BaseApp.init must have run before they are called.
 */
package com.cmcm.cmshow.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.common.utils.DeviceInfo;
import com.cmcm.common.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

/**
 * 工具类，放一些应用相关，不会变的数据
 */
@Keep
public class AppInfo {

    /**
     * 应用包名
     */
    public static final String APPLICATION_ID = BuildConfig.APPLICATION_ID;

    /**
     * 当前渠道id
     */
    private static String mCurrentChannelId;

    /**
     * 渠道id
     */
    private static String mChannelId;

    /**
     * versionName
     */
    private static String mVersionName;

    /**
     * 签名
     */
    private static String mSigntureMd5;

    /**
     * Settings key under which getChannelId persists the channel it read from assets.
     */
    private static final String KEY_APP_CHANNEL_ID_CN = "key_app_channel_id_for_cn";

    /**
     * 默认渠道
     */
    private static final String DEFAULT_CHANNEL = "000000";

    /**
     * Cached versionCode; 0 means not loaded yet and -1 means the lookup failed.
     */
    private static int mAppVersion;

    /**
     * @return 数据包名
     */
    public static String getPackageName() {
        return AppInfo.APPLICATION_ID;
    }

    /**
     * Returns the per-app heap limit in megabytes from ActivityManager.getMemoryClass, or 0 if the
     * lookup throws.
     */
    public static int getMaxHeapSize() {
        //物理机器上，Android为虚拟机能够幼的内存大小，单位是MB
        int heapSize = 0;
        Context context = BaseApp.getContext();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            heapSize = am.getMemoryClass();
        } catch (Throwable ignored) {
        }
        return heapSize;
    }


    /**
     * Turns each byte into two lowercase hex digits, high nibble first. Masking before the
     * unsigned shift keeps negative bytes in range, e.g. (byte)0xA5 gives "a5". Null input gives
     * null.
     */
    private static String encodeHex(final byte[] data) {
        if (data == null) {
            return null;
        }

        final String DIGITS_LOWER = "0123456789abcdef";
        final int len = data.length;
        final StringBuilder out = new StringBuilder(len << 1);

        for (final byte datum : data) {
            out.append(DIGITS_LOWER.charAt((datum & 0xF0) >>> 4));
            out.append(DIGITS_LOWER.charAt(datum & 0x0F));
        }

        return out.toString();
    }


    /**
     * Reads only the first line of an asset file, trimmed. Returns an empty string when there is
     * no context or the file cannot be opened or read, and null when the file is empty, because
     * readLine then returns null.
     */
    public static final String getAssetFile(String strFile) {
        String strResult = "";
        Context context = BaseApp.getContext();
        if (null == context) {
            return strResult;
        }

        AssetManager am = context.getAssets();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            is = am.open(strFile);
            if (null != is) {
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr, 32);
                strResult = reader.readLine();
                if (null != strResult) {
                    strResult = strResult.trim();
                }
            }
        } catch (IOException e) {
        } finally {
            // Each stream is closed in its own try, so a failure on one still lets the others
            // close.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return strResult;
    }

    /**
     * Caches the first line of the "cn" asset; an empty result is not kept, so the asset is read
     * again on the next call.
     */
    public static String getCurrentChannelId() {
        if (TextUtils.isEmpty(mCurrentChannelId)) {
            mCurrentChannelId = AppInfo.getAssetFile("cn");
        }
        return mCurrentChannelId;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getXaid() {
        return DeviceInfo.getAndroidId(BaseApp.getContext());
    }

    /**
     * 修改后需注意channelId的一致性
     */
    public static String getChannelId() {
        // Lookup order is memory, then the settings store, then the "cn" asset, which is written
        // back to settings so later launches reuse the same value.
        if (!TextUtils.isEmpty(mChannelId)) {
            return mChannelId;
        }
        String channel = SettingsFacade.getInstance().getString(KEY_APP_CHANNEL_ID_CN, "");
        if (TextUtils.isEmpty(channel)) {
            channel = AppInfo.getAssetFile("cn");
            SettingsFacade.getInstance().setString(KEY_APP_CHANNEL_ID_CN, channel);
        }
        mChannelId = channel;
        // The default is returned without being stored, so an empty channel makes every call
        // repeat the settings and asset lookups.
        return TextUtils.isEmpty(mChannelId) ? DEFAULT_CHANNEL : mChannelId;
    }

    /**
     * Any failure caches -1 so it is not retried; a null PackageInfo instead returns 0 without
     * caching.
     */
    public static int getCurrentVersion(Context context) {
        if (AppInfo.mAppVersion != 0) {
            return AppInfo.mAppVersion;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info == null) {
                return AppInfo.mAppVersion;
            }
            AppInfo.mAppVersion = info.versionCode;
        } catch (Throwable th) {
        }
        if (AppInfo.mAppVersion == 0) {
            AppInfo.mAppVersion = -1;
        }

        return AppInfo.mAppVersion;
    }

    /**
     * 获取应用当前的版本号(versionCode)
     *
     * @return 应用版本号
     */
    public static int getCurrentVersion() {
        return getCurrentVersion(BaseApp.getContext());
    }

    /**
     * A missing PackageManager, a failed lookup or a null versionName all cache an empty string,
     * which the emptiness check treats as not loaded, so the lookup runs again next time.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(mVersionName)) {
            return mVersionName;
        }
        PackageInfo info = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                info = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
            }
        }
        mVersionName = (info == null) || (info.versionName == null) ? "" : info.versionName;
        return mVersionName;
    }

    /**
     * 根据versioncode 获取versionname
     */
    public static String getVersionNameByCode(int versionCode) {
        // Codes below 100 have fewer than three digits and give null.
        if (versionCode < 100) {
            return null;
        }

        String str = versionCode + "";
        char[] chars = str.toCharArray();
        try {
            return chars[0] + "." + chars[2] + "." + chars[3] + "." + new String(chars, 4, chars.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * -1 marks the first install time as not yet loaded.
     */
    private static long mFirstInstallTime = -1;

    public static long getFirstInstallTime(Context context) {
        // Only a successful lookup is cached; a null context, a missing PackageManager or an
        // exception return 0 and are tried again on the next call.
        if (mFirstInstallTime != -1) {
            return mFirstInstallTime;
        }
        long firstInstallTime = 0;
        if (context == null) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return 0;
        }
        try {
            mFirstInstallTime = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            firstInstallTime = mFirstInstallTime;
        } catch (Exception e) {
            /* ignore */
        }
        return firstInstallTime;
    }

    public static String getmVersionName() {
        return AppInfo.getVersionName(BaseApp.getContext());
    }

    /**
     * 获取内存信息
     *
     * @return TotalMemory + "#" + PrivateDirty + "#" + UsedMemory  单位 kb
     */
    public static String getMemoryInfo() {
        // The second field is the process's total private dirty memory, which Debug.MemoryInfo
        // reports in kB; the first and third come from system-wide byte counts divided by 1024.
        Context context = BaseApp.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        StringBuilder sb = new StringBuilder();
        long pssSize = 0;
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            int pid = 0;
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            // Walks every running process and keeps the pid of the last one whose name equals the
            // package name; if none matches, pid stays 0.
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.processName.equals(context.getPackageName())) {
                    pid = info.pid;
                }
            }
            android.os.Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
            pssSize = processMemoryInfo[0].getTotalPrivateDirty();
        } catch (Exception e) {
        }

        long totalMemory = 0;
        long usedMemory = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
            // Used memory: total minus available, in bytes.
            usedMemory = totalMemory - mi.availMem;
        } catch (Exception e) {
        }

        // Example: totalMem 4294967296 bytes, availMem 1073741824 bytes and 12000 kB private dirty
        // give "4194304#12000#3145728". A step that failed leaves its field at 0.
        return sb
                .append(totalMemory / 1024).append("#")
                .append(pssSize).append("#")
                .append(usedMemory / 1024).toString();
    }

    public static String getBuildId() {
        return "20200709212908";
    }

    /**
     * Synchronized so concurrent first calls compute the digest one at a time. It takes only the
     * first signing signature, parses it as an X.509 certificate and hashes the certificate's
     * encoded form with Md5Utils. If the package lookup or the certificate parsing fails, the
     * field stays empty and the next call tries again.
     */
    public static synchronized String getSigntureMD5() {

        if (TextUtils.isEmpty(mSigntureMd5)) {
            Context context = BaseApp.getContext();
            //get signture which is md5
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signs = packageInfo.signatures;
                Signature sign = signs[0];
                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory
                        .generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
                byte[] input = cert.getEncoded();
                mSigntureMd5 = Md5Utils.md5OfBytes(input);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
        return mSigntureMd5;
    }
}
