package com.cmcm.permission.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.JsonReader;

import com.cmcm.cmshow.base.process.ProcessUtils;
import com.cmcm.common.utils.ScreenUtils;
import com.cmcm.permission.app.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 打开配置文件, 启动页面, 读取系统栏高度等
 */
public class SystemUtil {

    /**
     * 与 OneKeyPermissionActivity 读取的 extra 同名
     */
    private static final String EXTRA_FIX_TYPE = "fixtype";
    private static final String EXTRA_EXIT = "_extra_exit";

    /**
     * 打开 dir 目录下的 json 文件, 文件不存在或打不开时返回 null
     */
    public static JsonReader openJsonFile(String dir, String name) {
        if (dir == null || dir.length() == 0) {
            return null;
        }
        return openJsonFilePath(dir, name);
    }

    /**
     * 打开 path 目录下的 json 文件, 文件不存在或打不开时返回 null
     */
    public static JsonReader openJsonFilePath(String path, String name) {
        if (path == null || name == null) {
            return null;
        }
        File file = new File(path, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开 assets 里的 json 文件, 不存在时返回 null
     */
    public static JsonReader openJsonAsset(Context context, String asset) {
        if (context == null || asset == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(asset);
            return new JsonReader(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Logger.debug("SystemUtil", "no asset " + asset);
        }
        return null;
    }

    public static String getCurrentProcessName() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        return ProcessUtils.getCurrentProcessName(context);
    }

    /**
     * 启动(或带回前台) cls, 并把 type 作为 "fixtype" 传给它的 onNewIntent
     */
    public static void launchActivity(Context context, Class<?> cls, int type) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_FIX_TYPE, type);
        startActivitySafely(context, intent);
    }

    /**
     * 同 launchActivity, 另带 "_extra_exit", 为 true 时目标页面结束自己
     */
    public static void launchActivityWithExit(Context context, Class<?> cls, int type, boolean exit) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_FIX_TYPE, type);
        intent.putExtra(EXTRA_EXIT, exit);
        startActivitySafely(context, intent);
    }

    /**
     * 把已有的 cls 页面带回前台 (没有时新建)
     */
    public static void bringToFront(Context context, Class<?> cls, int fixType) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_FIX_TYPE, fixType);
        startActivitySafely(context, intent);
    }

    /**
     * 启动失败(intent 为空, 找不到页面, 无权限)时返回 false
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * 系统 navigation_bar_height 的高度, 没有时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
