package sdk.report.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 记录 SDK 所在进程的角色：当前进程名，以及是否处于多进程模式。
 */
public class ProcessHelper {

    private static String processName;
    private static boolean multiProcess;

    public static void init(Context context, boolean multiProcess) {
        ProcessHelper.multiProcess = multiProcess;
        processName = context == null ? null : findProcessName(context);
        Logger.debug("process:" + processName + ", multiProcess:" + multiProcess);
    }

    private static String findProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }
}
