/*
 * Keeps a silent raw audio clip playing in a loop for as long as this started, unbound service
 * lives. onCreate builds the looping player, each onStartCommand starts it from a new thread, and
 * onDestroy stops and releases it, so the shared mediaPlayer field is only usable between onCreate
 * and onDestroy. Returning START_STICKY asks the system to recreate the service if its process is
 * killed.
 */
package com.cmcm.keepalive.mediaPlayerForLive;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cmcm.keepalive.R;
import com.cmcm.keepalive.util.Logger;

/*
* 方案说明：
*  在服务里面循环播放一个无声的音频
**/

public class GameResidentService extends Service {

    private static final String TAG = "GameResidentService";

    /**
     * Null when MediaPlayer.create fails or after onDestroy; every method checks for null before
     * using it.
     */
    private MediaPlayer mediaPlayer;

    private void startPlayMusic() {
        Logger.logDetail(TAG,"GameResidentService startPlayMusic");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
    private void stopPlayMusic() {
        Logger.logDetail(TAG,"GameResidentService stopPlayMusic");
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDetail(TAG,"GameResidentService onCreate");
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        if (mediaPlayer != null) {
            // Looping is set once here, so a single start keeps the clip repeating without further
            // calls.
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public void onDestroy() {
        Logger.logDetail(TAG,"GameResidentService onDestroy");
        super.onDestroy();
        stopPlayMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDetail(TAG,"GameResidentService onStartCommand");
        // Playback is started off the main thread; repeated start commands each spawn a new thread
        // calling start on the same player.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

     private void pausePlayMusic() {
        Logger.logDetail(TAG,"GameResidentService pausePlayMusic");
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

}
