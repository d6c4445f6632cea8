package com.cmcm.wrapper;

import android.content.Context;

import com.cmcm.common.permission.RuntimePermissionView;
import com.cmcm.common.permission.SpecialPermissionCoverView;
import com.cmcm.common.permission.SpecialPermissionView;
import com.cmcm.permission.accessibility.fix.AccessibilityEventDispatcher;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;
import com.cmcm.runtimepermission.sdk.PermissionRequester;
import com.nornelia.happycookies.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests start behind CMPermissionSDK's licence check (which refuses this package): they hand the
 * SDK the config that PermissionSetup builds, as initialize() would after a passing check, and
 * give each test the fresh application in the SDK's process-wide holders.
 */
public final class HostConfig {

    private HostConfig() {
    }

    /** The config PermissionSetup.initPermissionSdk builds, with optional update servers. */
    public static CMPermissionConfig install(Context context, String romUrl, String ruleUrl) {
        reset();
        CMPermissionConfig config = new CMPermissionConfig.Builder()
                .runtimeViewCls(RuntimePermissionView.class)
                .activityView(SpecialPermissionView.class)
                .coverWindowView(SpecialPermissionCoverView.class)
                .appName(context.getString(R.string.app_name))
                .appIcon(R.mipmap.ic_launcher)
                .setConfigZipUrl("assets://cm_permission_configs_happycookies.zip")
                .pkgName(context.getPackageName())
                .romUrl(romUrl)
                .ruleUrl(ruleUrl)
                .build();
        setStatic(CMPermissionSDK.getInstance(), CMPermissionSDK.class, "mConfig", config);
        PermissionRequester.setViewClass(config.getRuntimeViewCls());
        PermissionRequestManager.getInstance().initPermissionSdk(context);
        return config;
    }

    public static CMPermissionConfig install(Context context) {
        return install(context, null, null);
    }

    /** The rules of the given types, in that order, from the rule set the installed config gives scene 40. */
    public static List<PermissionRuleBean> rules(int... types) {
        PermissionRuleSet set = new PermissionRuleSet();
        set.loadForType(40);
        List<PermissionRuleBean> picked = new ArrayList<>();
        for (int type : types) {
            for (PermissionRuleBean rule : set.rules) {
                if (rule.getType() == type) {
                    picked.add(rule);
                }
            }
        }
        return picked;
    }

    /** Drops what an earlier test's application left in the SDK's singletons. */
    public static void reset() {
        setStatic(CMPermissionSDK.getInstance(), CMPermissionSDK.class, "mConfig", null);
        PermissionGuideManager.release();
        PermissionFixMgr.callbackHolder.set(null);
        setStatic(PermissionRequestManager.getInstance(), PermissionRequestManager.class, "request", null);
        setStatic(PermissionRequestManager.getInstance(), PermissionRequestManager.class, "callback", null);
        AccessibilityEventDispatcher.getInstance().setService(null);
        AccessibilityEventDispatcher.getInstance().clearListener(null);
        GuideRegistry.getInstance().reset();
        String[][] singletons = {
                {"com.cmcm.permission.app.ContextHolder", "instance"},
                {"com.cmcm.permission.messaging.SettingLauncher", "instance"},
                {"com.cmcm.permission.accessibility.AccessibilityController", "instance"},
                {"com.cmcm.permission.sdk.ui.GuideWindow", "instance"},
                {"com.cmcm.permission.sdk.util.PermissionHelper", "sInstance"},
                {"com.cmcm.permission.cache.PermissionPrefs", "instance"},
                {"com.cmcm.permission.sdk.util.preference.PreferenceHelper", "instance"},
                {"com.cmcm.permission.rom.RomInfoManager", "sInstance"},
                {"com.cmcm.permission.rom.RomInfoParser", "sInstance"},
        };
        for (String[] singleton : singletons) {
            try {
                setStatic(null, Class.forName(singleton[0]), singleton[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void setStatic(Object target, Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
