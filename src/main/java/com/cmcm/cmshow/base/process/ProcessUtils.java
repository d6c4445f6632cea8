/*
 * Sorts the running process into a named role by its process name, so callers can ask which role
 * they are in. init must run first: it reads the package name, resolves the current process name,
 * and sets the shared processType that every isXxx predicate compares against. The process name is
 * read from /proc/<pid>/cmdline, falling back to ActivityManager's running-process list, and is
 * cached in a static field once found.
 */
package com.cmcm.cmshow.base.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {
    private static final String SERVICE_SUFFIX = ":service";
    private static final String INTERIM_SUFFIX = ":interim";
    private static final String WORK_SUFFIX = ":work";
    private static final String DOWNLOAD_SUFFIX = ":download";

    private static final int TYPE_MAIN = 1;
    private static final int TYPE_SERVICE = 2;
    private static final int TYPE_INTERIM = 3;
    private static final int TYPE_WORK = 4;
    private static final int TYPE_DOWNLOAD = 5;
    /**
     * -1 means init has not run or the name matched no rule; every predicate then returns false.
     */
    private static int processType = -1;

    private static String processName;
    private static String packageName;

    public static boolean isDownloadProcess() {
        return processType == TYPE_DOWNLOAD;
    }

    public static void init(Context context) {
        packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.example.showapp";
        }
        String currentProcessName = getCurrentProcessName(context);
        // Branch order decides ties: "pkg:service" gives TYPE_SERVICE even if it also contains
        // another suffix, an exact package match gives TYPE_MAIN, and "pkg:work" gives TYPE_WORK.
        if (currentProcessName.contains(SERVICE_SUFFIX)) {
            processType = TYPE_SERVICE;
        } else if (currentProcessName.equalsIgnoreCase(packageName)) {
            processType = TYPE_MAIN;
        } else if (currentProcessName.contains(INTERIM_SUFFIX)) {
            processType = TYPE_INTERIM;
        } else if (currentProcessName.contains(WORK_SUFFIX)) {
            processType = TYPE_WORK;
        } else if(currentProcessName.contains(DOWNLOAD_SUFFIX)){
            processType = TYPE_DOWNLOAD;
        }
    }

    /**
     * True for main, work, download and service; interim and unclassified processes give false.
     */
    public static boolean isSpecialProcess() {
        return isMainProcess() || isWorkProcess() || isDownloadProcess()
                || isServiceProcess();
    }

    public static boolean isServiceProcess() {
        return processType == TYPE_SERVICE;
    }

    public static boolean isMainProcess() {
        return processType == TYPE_MAIN;
    }

    public static boolean isWorkProcess() {
        return processType == TYPE_WORK;
    }

    public static String getCurrentProcessName(Context context) {
        // The cache is only written on a non-empty result, so a failed lookup is retried on every
        // call.
        if (processName != null) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        String processName = readProcessCmdline(pid);
        if (!TextUtils.isEmpty(processName)) {
            ProcessUtils.processName = processName;
            return ProcessUtils.processName;
        }

        // Scans running processes for the matching pid.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                ProcessUtils.processName = appProcess.processName;
                return ProcessUtils.processName;
            }
        }

        // With an empty name, init matches no branch and leaves processType at -1.
        return "";
    }

    private static String readProcessCmdline(int pid) {
        FileInputStream is = null;
        String cmdline = null;
        try {
            is = new FileInputStream("/proc/" + String.valueOf(pid) + "/cmdline");
            byte[] data = new byte[2048];
            // A single read of at most 2048 bytes; longer content is cut off.
            int read = is.read(data);
            if (read > 0) {
                cmdline = new String(data, 0, read);
                // trim also strips the trailing NUL bytes, since it removes characters at or below
                // U+0020.
                cmdline = cmdline.trim();
            }
        } catch (IOException e) {
            // unreadable cmdline: return whatever was read so far
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
        // Null when nothing was read or the open or read threw.
        return cmdline;
    }

    public static boolean isInterimProcess() {
        return processType == TYPE_INTERIM;
    }
}
