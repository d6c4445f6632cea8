package com.cmcm.keepalive.jobScheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.cmcm.keepalive.DaemonConstants;
import com.cmcm.keepalive.util.Logger;
import com.cmcm.keepalive.util.WakeBroadcaster;

/**
 * 周期任务保活: 每次任务运行时发送唤醒广播
 */
@TargetApi(21)
public class CMJobService extends JobService {

    private static final String TAG = "CMJobService";

    /**
     * @param interval 周期, 单位秒 (系统把周期任务限制为至少 15 分钟)
     */
    public static void schedule(Context context, int interval) {
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) {
                return;
            }
            JobInfo job = new JobInfo.Builder(DaemonConstants.JOB_ID, new ComponentName(context, CMJobService.class))
                    .setPeriodic(interval * 1000L)
                    .build();
            scheduler.schedule(job);
        } catch (Exception e) {
            Logger.logError(TAG, "schedule failed: " + e);
        }
    }

    public static void cancel(Context context) {
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                scheduler.cancel(DaemonConstants.JOB_ID);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "cancel failed: " + e);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.logDetail(TAG, "onStartJob");
        WakeBroadcaster.sendWakeBroadcast(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
