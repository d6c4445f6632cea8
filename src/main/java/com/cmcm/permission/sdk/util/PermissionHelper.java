/*
 * Answers whether this app holds a set of special permissions and settings: usage access,
 * notification listener, overlay, write settings, default dialer, accessibility and auto-start. It
 * also combines those answers over rule groups loaded through PermissionRuleSet.
 * queryPermissionState is the hub: it maps an integer rule type to one of the static checks and
 * reports 3 for granted, 2 for not granted, or a fallback the caller supplies. The group helpers
 * feed it rule types from getRuleTypes or from rule beans. Vendor-specific statuses go through a
 * lazily built singleton whose PermissionChecker is picked from Build.MANUFACTURER.
 */
package com.cmcm.permission.sdk.util;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissioncheck.HuaweiPermissionChecker;
import com.cmcm.permission.sdk.permissioncheck.MeizuPermissionChecker;
import com.cmcm.permission.sdk.permissioncheck.OppoPermissionChecker;
import com.cmcm.permission.sdk.permissioncheck.PermissionChecker;
import com.cmcm.permission.sdk.permissioncheck.VivoPermissionChecker;
import com.cmcm.permission.sdk.permissioncheck.XiaomiPermissionChecker;
import com.cmcm.permission.sdk.util.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PermissionHelper {

    public static final String USAGE_ACCESS_SETTINGS = "android.settings.USAGE_ACCESS_SETTINGS";

    private static final String TAG = "s";

    private static final String ENABLED_LISTENERS_KEY = "enabled_notification_listeners";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile PermissionHelper sInstance;

    /**
     * Set once in the constructor. checkState, isGranted, isPermission32Granted,
     * isPermission100Granted and checkPermission all go through it, and a status of 0 is read as
     * granted.
     */
    private PermissionChecker checker;

    public static int sReserved;

    //检测当前app是否允许Usage访问
    public static boolean checkUsageStats(Context context) {
        // Below API 21, usage access is reported as granted before the context is even looked at.
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // Listed models and Coolpad devices (isCachedSupported true) probe by querying usage
        // stats; every other device asks AppOpsManager.
        if (isCachedSupported()) {
            final long ts = System.currentTimeMillis();
            UsageStatsManager usageStats = (UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            // The window runs from now minus uptime up to now, roughly since boot, so any app
            // activity since boot yields stats when access is granted.
            List<UsageStats> stats = usageStats.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ts - SystemClock.uptimeMillis(), ts);
            //noinspection RedundantIfStatement
            if (stats != null && stats != Collections.EMPTY_LIST) {
                return true;
            } else {
                return false;
            }
        } else {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all report
            // false.
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    private static final HashSet<String> UNSUPPORTED_MODELS = new HashSet<>(Arrays.asList("e2303",
            "e2306", "e2353", "e2312", "e2333", "e2363"));
    /**
     * Returns true for the models listed in UNSUPPORTED_MODELS, which are checked through
     * queryUsageStats instead of AppOps.
     */
    private static boolean isUnsupportedModel() {
        // Lowercased with the default locale and matched exactly against the set, so a model
        // string with extra characters will not match.
        String model = Build.MODEL.toLowerCase();
        return UNSUPPORTED_MODELS.contains(model);
    }

    private static boolean isCoolpad() {
        String model = Build.MODEL.toLowerCase();
        return model.contains("coolpad");
    }

    /**
     * 0: not checked yet, 1: regular device, 2: listed or coolpad device
     */
    private static int cachedResult = 0;
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_ALLOWED = 1;
    private static final int STATE_DENIED  = 2;


    /**
     * Classifies the model on the first call and keeps the answer in cachedResult; concurrent
     * first calls only recompute the same value. Returns true for the listed and Coolpad models
     * (STATE_DENIED), which is the branch that makes checkUsageStats use queryUsageStats.
     */
    public static boolean isCachedSupported() {
        if (cachedResult == STATE_UNKNOWN) {
            cachedResult = ((!isUnsupportedModel()) && (!isCoolpad())) ?
                    STATE_ALLOWED : STATE_DENIED;
        }
       return (STATE_DENIED == cachedResult);
    }

    public static boolean isAutoStartAllowed() {
        // Granted when the checker reports status 0 for rule 4, or when the stored flag
        // cm_permission_auto_start is true. It reads through ContextHolder's context, not through
        // any context a caller holds.
        return getInstance().isGranted(4)
                || PreferenceHelper.getInstance(ContextHolder.getInstance().getContext())
                .getBoolean("cm_permission_auto_start", false);
    }

    //检测当前的usage access是否已经设置
    public static boolean hasUsageAccess(Context context) {
        return checkUsageStats(context);
    }

    /**
     * 单例
     */
    public PermissionHelper() {
        // ContextHolder must already hold a context before the first getInstance call, because
        // every checker is built with it.
        Context mContext = ContextHolder.getInstance().getContext();
        // Manufacturer names are matched by substring on the lowercased value, in the order
        // huawei, oppo, vivo/bbk, xiaomi, meizu. Anything else gets the base PermissionChecker.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei")) {
            checker = new HuaweiPermissionChecker(mContext);
        } else if (manufacturer.contains("oppo")) {
            checker = new OppoPermissionChecker(mContext);
        } else if (manufacturer.contains("vivo") || manufacturer.contains("bbk")) {
            checker = new VivoPermissionChecker(mContext);
        } else if (manufacturer.contains("xiaomi")) {
            checker = new XiaomiPermissionChecker(mContext);
        } else if (manufacturer.contains("meizu")) {
            checker = new MeizuPermissionChecker(mContext);
        } else {
            checker = new PermissionChecker(mContext);
        }
    }

    public static PermissionHelper getInstance() {
        // The unlocked null test skips locking once the instance exists; the second test inside
        // the lock stops two racing threads from each building one.
        if (sInstance == null) {
            synchronized (PermissionHelper.class) {
                sInstance = sInstance != null ? sInstance :new PermissionHelper();
            }
        }
        return sInstance;
    }

    public static void init() {

    }

    /**
     * 指定规则组中的权限是否都已开启
     *
     * @param context  应用上下文
     * @param ruleType 规则组类型
     * @return
     */
    public static boolean areAllRulesClosed(Context context, int ruleType) {
        boolean isClose = true;
        // An empty or unloadable group gives an empty list, so the method returns true.
        List<Integer> rules = getRuleTypes(context, ruleType);
        for (Integer ruleNum : rules) {
            // The fallback is 2, so a type that cannot be judged also makes the method return
            // false. Example: types [1, 5] stop at 5 because 5 always returns the fallback.
            int rule = PermissionHelper.queryPermissionState(context, ruleNum, 2);
            if (rule == 2) {
                return false;
            }
        }
        return isClose;
    }

    public int checkState(int rule) {
        // Returns the checker's raw status code unchanged; isGranted below treats 0 as granted.
        return checker.getPermissionStatus(rule);
    }

    public boolean isGranted(int rule) {
        return checker.getPermissionStatus(rule) == 0;
    }

    public boolean isKitkatOrAbove() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Delegate role granted status
     */
    public static boolean isDelegateGranted(Context context) {
        return FloatWindowPermission.canShowFloatWindow(context);
    }

    public static boolean isCheckerReady() {
        ServiceMonitor.State state = ServiceMonitor.getInstance().getCurrentState();
        // A null state from ServiceMonitor counts as not ready.
        return state != null && state.isReady();
    }

    /**
     * 查询指定类型权限的状态：3 表示已开启，2 表示未开启，无法判断时返回 shouldClose
     */
    public static int queryPermissionState(Context context, int ruleType, int shouldClose) {
        // Every branch answers 3 for granted and 2 for not granted. Unknown types, type 5, and
        // type 13 below API 23 return shouldClose, so the caller decides how undeterminable types
        // count.
        switch (ruleType) {
            case 1:
                return isDelegateGranted(context) ? 3 : 2;
            case 2: //开启通知
                return isNotificationListenerEnabled(context, "") ? 3 : 2;
            case 3: //自启动
                // Sets up the preference store with this context before isAutoStartAllowed reads
                // the auto-start flag from it; type 32 does the same.
                PreferenceHelper.getInstance(context).initialize(context);
                return isAutoStartAllowed() ? 3 : 2;
            case 4:
                return hasUsageAccess(context) ? 3 : 2;
            // Unlike type 2, which tests notification-listener access, type 10 tests whether the
            // app may post notifications at all.
            case 10:
                return areNotificationsEnabled(context) ? 3 : 2;
            case 11:
                return PermissionHelper.isCheckerReady() ? 3 : 2;
            // Types 12 and 999 both report whether the accessibility service is enabled.
            case 12:
                return isAccessGranted(context) ? 3 : 2;
            case 13:
                // Here an old platform returns the caller's fallback, whereas canDrawOverlays
                // alone would answer true below API 23.
                if (Build.VERSION.SDK_INT < 23) {
                    return shouldClose;
                }
                return canDrawOverlays(context) ? 3 : 2;
            case 31: //写设置
                return PermissionHelper.canWriteSettings(context) ? 3 : 2;
            case 32:
                PreferenceHelper.getInstance(context).initialize(context);
                return isPermission32Granted(context) ? 3 : 2;
            case 100:
                return isPermission100Granted() ? 3 : 2;
            case 101:
                return isDefaultDialer(context) ? 3 : 2;
            case 999:
                return isAccessGranted(context) ? 3 : 2;
            case 5:
            default:
                return shouldClose;
        }
    }

    public static boolean isPermission32Granted(Context context) {
        PermissionChecker instanceChecker = getInstance().checker;
        // A missing checker counts as not granted rather than throwing.
        if (instanceChecker == null) {
            return false;
        }
        return instanceChecker.getPermissionStatus(32) == 0;
    }

    public static boolean isPermission100Granted() {
        PermissionChecker instanceChecker = getInstance().checker;
        if (instanceChecker == null) {
            return false;
        }
        return instanceChecker.getPermissionStatus(100) == 0;
    }

    /**
     * 判断是否开启Acessibility
     * @return
     */
    public static boolean isAccessGranted(Context context) {
        return DeviceUtil.isAccessibilityServiceEnabled(context);
    }

    /**
     * 检测悬浮窗权限是否已经开启
     *
     * @param context
     * @return
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * 检测修改设置是否已经设置
     *
     * @param context
     * @return
     */
    public static boolean canWriteSettings(Context context) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * 检测通知权限是否已经设置
     *
     * @param context
     * @return
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 检测拨号权限是否已经设置
     *
     * @param context
     * @return
     */
    public static boolean isDefaultDialer(Context context) {
        //6.0及以上，判断当前是否被设置为默认的电话拨号应用
        if (Build.VERSION.SDK_INT >= 23) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                return false;
            }
            // True only when the default dialer is this app. Below API 23 the result is always
            // false.
            return context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
        }
        return false;
    }

    /**
     * 检查指定规则是否生效
     *
     * @param ruleType
     * @param ruleName
     * @return 是否生效
     */
    public static boolean checkPermission(Context context, int ruleType, int ruleName) {
        if (getInstance().checker == null) {
            // With no checker, no rule counts as matched.
            return false;
        }
        // Delegates matching of the rule type and rule name to the vendor checker.
        return getInstance().checker.isRuleMatched(context, ruleType, ruleName);
    }

    /**
     * 查询手机上已经拥有的权限组
     *
     * @param context
     * @return
     */
    public static int countGrantedRules(Context context, int type) {
        int count = 0;
        // Rule types come in group order, and the order decides where counting stops.
        List<Integer> ruleTypes = getRuleTypes(context, type);
        for (Integer ruleType : ruleTypes) {
            // The counter moves before the state is checked, so the result is the number of
            // leading granted types plus one for the first type that is not granted. States
            // 3,3,2,3 give 3; states 3,3 give 2; an empty group gives 0.
            count++;
            // Fallback 2 means an undeterminable type ends the count just like a type that is not
            // granted.
            int permissionState = queryPermissionState(context, ruleType, 2);
            if (permissionState != 3) {
                break;
            }
        }
        return count;
    }

    /**
     * 检查所有指定类型的权限是否都被授予了
     *
     * @param context 应用的上下文
     * @param ruleTypes 权限类型
     * @return
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean areAllTypesGranted(Context context, int[] ruleTypes) {
        // Null or empty input counts as all granted.
        if (context == null || ruleTypes == null || ruleTypes.length == 0) {
            return true;
        }
        boolean allTypesGranted = true;
        for (int each : ruleTypes) {
            // The fallback is 3, so undeterminable types pass. For example, type 13 on API 22
            // gives 3.
            boolean theRuleResult = PermissionHelper.queryPermissionState(context, each, 3) == 3;
            boolean typeHitCheck = PermissionHelper.checkPermission(context, 40, each);
            // A type fails only when it is not granted and the checker also matches rule type 40
            // for it. A type that is not granted and not matched is ignored.
            if (!theRuleResult && typeHitCheck) {
                allTypesGranted = false;
                break;
            }
        }
        return allTypesGranted;
    }

    /**
     * 检查所有的规则是否都被授予了
     *
     * @return
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean areRulesGranted(Context context, List<PermissionRuleBean> ruleList) {
        if (context == null || ruleList == null || ruleList.size() == 0) {
            // Null or empty input counts as all granted.
            return true;
        }
        boolean allRulesGranted = true;
        for (PermissionRuleBean rule: ruleList) {
            if (rule == null) {
                // Null entries are skipped rather than failing the check.
                continue;
            }
            // Fallback 3 again lets undeterminable types pass; the loop stops at the first type
            // that reports 2.
            boolean theRuleResult = PermissionHelper.queryPermissionState(context, rule.getType(), 3) != 3;
            if (theRuleResult) {
                allRulesGranted = false;
                break;
            }
        }
        return allRulesGranted;
    }

    public static List<Integer> getRuleTypes(Context context, int type) {
        List<Integer> types = new ArrayList<>();
        // A fresh rule set is loaded on every call; nothing is cached between calls.
        PermissionRuleSet rule = new PermissionRuleSet();

        try {
            // A load failure is only logged, and the method goes on with whatever rules the set
            // then holds.
            rule.loadForType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<PermissionRuleBean> details = rule.rules;
        // A null rule list becomes an empty list, so callers never see null.
        if (details == null) {
            return new ArrayList<>();
        }

        for (PermissionRuleBean detail : details) {
            types.add(detail.getType());
        }
        return types;
    }

    public static List<PermissionRuleBean> getRuleBeans(Context context, int type) {
        PermissionRuleSet rule = new PermissionRuleSet();
        try {
            rule.loadForType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<PermissionRuleBean> details = rule.rules;
        if (details == null) {
            return new ArrayList<>();
        }
        // Returns the list object held by the rule set itself, not a new list.
        return details;
    }

    public static boolean isRuleListValid(Context context, int type) {
        // The guide skip flag makes every rule list count as valid.
        if (com.cmcm.permission.sdk.ui.PermissionGuideManager.sSkipGuide) {
            return true;
        }

        // Vivo devices count as valid without loading any rules.
        if (DeviceDetector.isVivo()) {
            return true;
        } else {
            List<PermissionRuleBean> ruleBeans = PermissionHelper.getRuleBeans(context, type);
            if (ruleBeans != null && ruleBeans.isEmpty() == false) {
                // 任一规则没有跳转动作时返回 true
                for (PermissionRuleBean rule: ruleBeans) {
                    // Returns true as soon as one rule has a null or empty action list, and false
                    // only when every rule has at least one action. An empty or missing group
                    // falls through to true.
                    if (rule.getActionBeanList() != null && rule.getActionBeanList().isEmpty() == false) {
                        continue;
                    }
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     *  通知使用权
     * @param context
     * @return
     */
    public static boolean isNotificationListenerEnabled(final Context context, final String pkgName){
        try {
            // Any exception while reading the secure setting is logged and reported as false.
            String packageName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(),
                    ENABLED_LISTENERS_KEY);
            // A null or empty pkgName means the check targets this app's own package.
            String check = pkgName == null || TextUtils.isEmpty(pkgName) ? packageName : pkgName;
            if (flat != null) {
                // A plain substring test on the raw stored value of enabled listener components;
                // the value is not split into component names. A missing setting gives false.
                return flat.contains(check);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
