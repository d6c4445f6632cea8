/*
 * Adapts the IjkMediaPlayer engine to MediaPlayerInterface. The constructor creates the engine,
 * silences its native logging and hooks each of its six callbacks to the matching notify method of
 * BaseMediaPlayer, so listeners registered on this wrapper get the events with the wrapper as
 * source. All playback calls forward to the one engine in mediaPlayer, while reset and release
 * first clear the listeners in the base class. create picks this engine only on ARMv7 devices and
 * otherwise uses SystemMediaPlayer.
 */
package com.cmcm.kvideoview.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.utils.DeviceInfo;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkPlayer extends BaseMediaPlayer {

    /**
     * Set once in the constructor and never reassigned, so after release this wrapper has no
     * usable engine.
     */
    private IMediaPlayer mediaPlayer;

    public IjkPlayer() {
        super();
        AbstractMediaPlayer player = new IjkMediaPlayer();
        // A static native call, not tied to the player created on the line above.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                notifyPrepared();
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                notifyVideoSizeChanged(width, height);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                notifyCompletion();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return notifyError(what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return notifyInfo(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                notifyBufferingUpdate(percent);
            }
        });
        mediaPlayer = player;
    }

    /**
     * Returns an IjkPlayer only when DeviceInfo.isArmV7() is true and construction succeeds; any
     * Throwable from construction is logged and swallowed and a SystemMediaPlayer is returned
     * instead, so the result is never null.
     */
    public static MediaPlayerInterface create() {
        BaseMediaPlayer player = null;
        try {
            if (DeviceInfo.isArmV7()) {
                player = new IjkPlayer();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        if (player == null) {
            player = new SystemMediaPlayer();
        }
        Logger.info("KMediaPlayer", "Current MediaPlayer: " + player.toString());
        return player;
    }

    /**
     * Loads the native libraries at most once with no custom loader (null); a failure is only
     * logged, so callers can't tell whether loading worked.
     */
    public static void loadLibraries() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Wraps the caller's source in DataSourceAdapter so the engine reads it through
     * IMediaDataSource.
     */
    @Override
    public void setDataSource2(MediaDataSource2 dataSource2) {
        mediaPlayer.setDataSource(new DataSourceAdapter(dataSource2));
    }

    /**
     * Not declared in MediaPlayerInterface, so it is only reachable through an IjkPlayer
     * reference.
     */
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    /**
     * super.release() calls reset(), which dispatches to the override below, so the order is:
     * listeners cleared, engine reset, then engine released.
     */
    @Override
    public void release() {
        super.release();
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        super.reset();
        mediaPlayer.reset();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    /**
     * Forwards each IMediaDataSource call unchanged to the wrapped MediaDataSource2, return values
     * and IOExceptions included.
     */
    private static final class DataSourceAdapter implements IMediaDataSource {

        private MediaDataSource2 dataSource2;

        private DataSourceAdapter(MediaDataSource2 dataSource2) {
            this.dataSource2 = dataSource2;
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            return dataSource2.readAt(position, buffer, offset, size);
        }

        @Override
        public long getSize() throws IOException {
            return dataSource2.getSize();
        }

        @Override
        public void close() throws IOException {
            dataSource2.close();
        }
    }
}
