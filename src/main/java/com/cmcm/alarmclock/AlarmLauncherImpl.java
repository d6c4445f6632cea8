package com.cmcm.alarmclock;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcm.alarmclock.db.AlarmClockDao;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.common.bean.AlarmClockSettings;
import com.cmcm.common.tool.MediaFileHelper;
import com.cmcm.common.tool.VibrateHelper;
import com.cmcm.common.utils.AudioPlayer;
import com.cmcm.common.utils.KeyguardUtils;

import java.io.File;

/**
 * Rings an alarm for RING_MILLIS: its media, a vibration when it needs a ring, the screen on. When
 * the ring ends, AlarmClockManager.handleRepeatTrigger sets the next ring REPEAT_GAP_MINUTES later,
 * REPEAT_TIMES rings in all.
 */
public class AlarmLauncherImpl implements AlarmLauncher {
    private static final String TAG = "AlarmLauncher";
    private static final int REPEAT_GAP_MINUTES = 5;
    private static final int REPEAT_TIMES = 3;
    private static final long RING_MILLIS = 60 * 1000L;
    private static final int VIBRATE_MILLIS = 1000;
    private static final int VIBRATE_STRENGTH = 255;

    private final AudioPlayer player = new AudioPlayer();
    private Context context;
    private Handler handler;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void launch(Context context, final long id) {
        final Context ctx = context != null ? context : this.context;
        AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsById(id);
        if (ctx == null || settings == null || settings.getAlarmClockInfo() == null) {
            return;
        }
        final AlarmClockInfo info = settings.getAlarmClockInfo();
        Logger.error(TAG, "ring " + (AlarmClockManager.getInstance().getTriggerCount(info.getId()) + 1)
                + " of " + REPEAT_TIMES + ": " + info.getDesc());

        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "happycookies:alarm").acquire(RING_MILLIS);
        KeyguardUtils.disableKeyguard(ctx, false);
        if (settings.getNeedRing()) {
            File media = getMediaFile(settings.getMediaInfo());
            if (media != null) {
                player.load(ctx, Uri.fromFile(media));
            }
            new VibrateHelper(ctx, VIBRATE_MILLIS, VIBRATE_STRENGTH).vibrateShot();
        }

        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                player.release();
                KeyguardUtils.reenableKeyguard(ctx, false);
                AlarmClockManager.getInstance().handleRepeatTrigger(ctx, info, REPEAT_GAP_MINUTES, REPEAT_TIMES, id);
            }
        }, RING_MILLIS);
    }

    /**
     * An audio alarm plays the local file Flutter gave (localAlarmPath), a video alarm the alarm
     * video.
     */
    private static File getMediaFile(AlarmClockMediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return null;
        }
        if (mediaInfo.getMediaType() == AlarmClockMediaInfo.MediaType.Video.value) {
            return MediaFileHelper.getAlarmVideoFile();
        }
        return TextUtils.isEmpty(mediaInfo.getPath()) ? null : new File(mediaInfo.getPath());
    }
}
