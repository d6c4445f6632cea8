/*
 * Keeps the user's open id, uuid and authorization flag in SettingsFacade and sends account and
 * device fields through InfocReporter. The setters store a value and also push it into the
 * reporter's public data. reportUserInfo initializes the reporter, reads the stored values back
 * with "0" defaults, adds device fields and reports them. markAuthorized and isAuthorized share
 * AUTHORIZED_KEY, which selects the state that reportUserInfo passes.
 */
package com.nornelia.happycookies.infoc;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nornelia.infoc.InfocReporter;
import com.nornelia.login.util.LoginUtils;
import com.cmcm.cmshow.base.AppInfo;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.common.utils.DeviceInfo;
import com.cmcm.common.utils.RomUtils;
import com.cmcm.common.utils.ScreenUtils;

public class UserStats {
    private static final String AUTHORIZED_KEY = "sp_key_ft_user_authorized_flag";
    private static final String UUID_KEY = "sp_key_ft_user_uuid_flag";
    private static final String OPEN_ID_KEY = "sp_key_ft_user_open_id_flag";

    public static void setOpenId(String openId) {
        // A null or empty id is ignored, so a stored id is never cleared here.
        if (TextUtils.isEmpty(openId)) {
            return;
        }

        SettingsFacade.getInstance().setString(OPEN_ID_KEY, openId);
        ContentValues openIdContentValues = new ContentValues();
        openIdContentValues.put("open_id", openId);
        InfocReporter.updatePublicData(openIdContentValues, true);
    }

    public static void setUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        SettingsFacade.getInstance().setString(UUID_KEY, uuid);
        ContentValues uuidContentValues = new ContentValues();
        uuidContentValues.put("uuid", uuid);
        InfocReporter.updatePublicData(uuidContentValues, true);
    }

    /**
     * 拿到open id
     *
     * @return 如果没有查到open id， 则返回默认值！
     */
    private static String getSavedOpenId() {
        // The "0" default covers a missing key, and the check below also turns a stored empty
        // string into "0".
        String openId = SettingsFacade.getInstance().getString(OPEN_ID_KEY, "0");
        if (TextUtils.isEmpty(openId)) {
            openId = "0";
        }
        return openId;
    }

    /**
     * 拿到分辨率
     *
     * 例如： 480x1280
     *
     * @return string
     */
    public static String getScreenResolution() {
        int[] screenSize = ScreenUtils.getScreenSize(BaseApp.getContext(), null);
        // The first two array entries are joined with "x" in array order, e.g. {480, 1280} gives
        // "480x1280".
        return screenSize[0] + "x" + screenSize[1];
    }

    /** 设备所在手机厂商*/
    public static String getRomName() {
        return RomUtils.getRomRawVersion();
    }

    /**
     * 拿到本地保存的uuid，拿不到返回默认值！
     *
     * @return uuid
     */
    private static String getSavedUuid() {
        String uuid = SettingsFacade.getInstance().getString(UUID_KEY, null);

        if (TextUtils.isEmpty(uuid)) {
            uuid = "0";
        }
        return uuid;
    }

    /**
     * 设置用户已经授权登录
     */
    public static void markAuthorized() {
        // Sets reporter state 0 and saves the flag, so later reportUserInfo calls also report with
        // state 0.
        InfocReporter.setReportState(0, true);
        SettingsFacade.getInstance().setBoolean(AUTHORIZED_KEY, true);
    }

    /**
     * 上报信息, 包括如下信息
     *
     * 1. Open ID
     * 2. UUID
     * 3. 安装时间
     * 4. Channel ID
     * 5. Country Setting
     *
     */
    public static void reportUserInfo() {

        Context context = BaseApp.getContext();
        // The reporter is initialized before any values are built, so the reportEvent call at the
        // end runs on an initialized reporter.
        InfocReporter.initialize(BaseApp.getApplication());

        ContentValues publicValue = new ContentValues();
        // Only the channel id goes into the public values; every other field goes into the event
        // values.
        publicValue.put("_channel", AppInfo.getCurrentChannelId());

        ContentValues values = new ContentValues();
        values.put("child_channel", "0");
        values.put("country_setting", DeviceInfo.getLocale(context));
        values.put("x86", getCpuAbi());
        values.put("installtime", AppInfo.getFirstInstallTime(context));
        values.put("uuid", getSavedUuid());
        values.put("rom", getRomName());
        values.put("cn", AppInfo.getChannelId());
        values.put("ori_uuid", getOriginalUuid());
        values.put("buildid", "20200709212905");
        values.put("open_id", getSavedOpenId());
        values.put("pixel", getScreenResolution());
        // 0 once markAuthorized has stored the flag, otherwise 2.
        int state = isAuthorized() ? 0 : 2;
        InfocReporter.reportEvent(state, publicValue, values);
    }

    /**
     * 判断该用户是否已经授权登录了
     *
     * @return true, 已经登录
     */
    private static boolean isAuthorized() {
        return SettingsFacade.getInstance().getBoolean(AUTHORIZED_KEY, false);
    }

    /**
     * 拿到CPU ABI NAME
     *
     * @return cpu abi name
     */
    public static String getCpuAbi() {
        // 获取机器支持的abi
        String arch = "";
        // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the primary one; the
        // deprecated CPU_ABI is read only when that array is empty.
        String[] abi32Array = Build.SUPPORTED_ABIS;
        if (abi32Array.length == 0) {
            arch = Build.CPU_ABI;
        } else {
            arch = abi32Array[0];
        }
        return arch;
    }

    /**
     * 拿到原始的uuid，拿不到返回默认值！
     *
     * @return ori_uuid
     */
    public static String getOriginalUuid() {
        String id = LoginUtils.getUuid(BaseApp.getContext());
        // A null or empty id from LoginUtils becomes "0", the same default the saved ids use.
        return TextUtils.isEmpty(id) ? "0" : id;
    }
}
