/*
 * Reads connection state from ConnectivityManager. isNetworkConnected and isWifiConnected look
 * only at the mobile and Wi-Fi network entries, and they count CONNECTING as connected.
 * getNetworkTypeAndGeneration looks only at the active network and requires CONNECTED.
 * isMobileOnlyConnected combines the first two checks.
 */
package com.cmcm.permission.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Values for slot 0 of the array from getNetworkTypeAndGeneration. The NET_GEN values below go
     * in slot 1, where 0 means no known generation.
     */
    public static final int NET_TYPE_UNKNOWN = -1;
    public static final int NET_TYPE_MOBILE = 0;
    public static final int NET_TYPE_WIFI = 1;

    public static final int NET_GEN_2G = 2;
    public static final int NET_GEN_3G = 3;
    public static final int NET_GEN_4G = 4;

    /**
     * 判断当前网络是否可用,只能判断mobile网络和wifi网络，其它暂不支持
     */
    public static boolean isNetworkConnected(Context context) {

        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // Each network is queried in its own try block, so an exception on the mobile lookup still
        // lets the Wi-Fi lookup run. Other network types, such as Ethernet, are never checked and
        // give false.
        try {
            NetworkInfo networkMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkMobile != null) {
                State mobileState = networkMobile.getState();
                if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        try {
            NetworkInfo networkWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkWifi != null) {
                State wifiState = networkWifi.getState();
                return wifiState == State.CONNECTED || wifiState == State.CONNECTING;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 判断是否漫游
     */
    public static boolean isRoaming(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the active network is consulted, so with no active network the answer is false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isRoaming();
    }

    /**
     * 是否是 wifi 连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkWifi == null) {
            return false;
        }
        State wifiState = networkWifi.getState();
        return wifiState == State.CONNECTED || wifiState == State.CONNECTING;
    }

    /**
     * 判断当前网络连接类型以及速度
     *
     * @param context
     * @return 包含网络类型和速度(2:2G 3:3G 4:4G)的int数组。如果未连接，返回-1，0
     */
    public static int[] getNetworkTypeAndGeneration(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The default {-1, 0} is returned unchanged when there is no active network or it is not
        // yet CONNECTED.
        int[] tyAndGen = {-1, 0};

        if (networkInfo != null) {
            if (networkInfo.getState() != State.CONNECTED) {
                return tyAndGen;
            }
            int type = networkInfo.getType();
            // Wi-Fi yields {1, 0}, mobile LTE yields {0, 4}, mobile with an unlisted subtype
            // yields {0, 0}, and any other type yields {-1, 0}.
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    tyAndGen[0] = NET_TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    tyAndGen[0] = NET_TYPE_MOBILE;
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            tyAndGen[1] = NET_GEN_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            tyAndGen[1] = NET_GEN_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            tyAndGen[1] = NET_GEN_4G;
                            break;
                        default:
                            tyAndGen[1] = 0;
                            break;
                    }
                    break;
                default:
                    tyAndGen[0] = -1;
            }
        }
        return tyAndGen;
    }

    public static boolean isMobileOnlyConnected(Context mApp) {
        if (isNetworkConnected(mApp)) {
            // Because Wi-Fi in the CONNECTING state counts as connected, a device that is still
            // joining Wi-Fi already returns false here.
            return !isWifiConnected(mApp);
        }
        return false;
    }
}
