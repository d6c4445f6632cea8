/*
 * Adapts android.media.MediaPlayer to the project's BaseMediaPlayer contract. The constructor
 * routes each platform callback to the matching notify method of the base class, and most playback
 * calls forward straight to the wrapped player. A MediaDataSource2 is wrapped in the nested
 * DataSourceAdapter so the platform player can read it. The adapter is kept in a field so that
 * reset, release or a later setDataSource2 call can close the previous source. Below API level 23
 * setDataSource2 ignores the source.
 */
package com.cmcm.kvideoview.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

public class SystemMediaPlayer extends BaseMediaPlayer {

    /**
     * Created once in the constructor and never replaced, so after release this instance cannot
     * play again.
     */
    private MediaPlayer player;
    /**
     * Set only by setDataSource2; setDataSource(Context, Uri) leaves it as it is.
     */
    private DataSourceAdapter dataSource;

    public SystemMediaPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                notifyPrepared();
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                notifyVideoSizeChanged(width, height);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                notifyCompletion();
            }
        });
        // The boolean from notifyError goes back to MediaPlayer, which treats false as unhandled
        // and then also fires the completion callback.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return notifyError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                return notifyInfo(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                notifyBufferingUpdate(percent);
            }
        });
    }

    /**
     * Closes the wrapped source and logs any IOException; clearing the field in finally means a
     * failed close is never retried on a later reset or release.
     */
    private void releaseDataSource() {
        if (null == dataSource) {
            return;
        }
        try {
            dataSource.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            dataSource = null;
        }
    }

    @Override
    public void setDataSource2(MediaDataSource2 dataSource2) {
        // MediaDataSource and MediaPlayer.setDataSource(MediaDataSource) exist only from API 23,
        // so older devices return here with no error and the player gets no source.
        if (Build.VERSION.SDK_INT < 23) { // only android M supported!
            return;
        }
        // Closes any previous adapter first, so its file is released before the new one is
        // attached.
        releaseDataSource();
        dataSource = new DataSourceAdapter(dataSource2);
        player.setDataSource(dataSource);
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void release() {
        // Base class state goes first, then the platform player, and the source is closed only
        // once the player can no longer read from it.
        super.release();
        player.release();
        releaseDataSource();
    }

    @Override
    public void reset() {
        // Same order as release, but the platform player stays usable and can take a new data
        // source afterwards.
        super.reset();
        player.reset();
        releaseDataSource();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(context, uri);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    /**
     * Bridges MediaDataSource2 to the platform MediaDataSource by passing each call through
     * unchanged; TargetApi only marks the API level, so instances are created only behind the
     * version check in setDataSource2.
     */
    @TargetApi(23)
    private final static class DataSourceAdapter extends MediaDataSource {

        private MediaDataSource2 source;

        private DataSourceAdapter(MediaDataSource2 source2) {
            this.source = source2;
        }

        @Override
        public void close() throws IOException {
            source.close();
        }

        @Override
        public long getSize() throws IOException {
            return source.getSize();
        }

        /**
         * The count passes through as is: a negative value, such as the -1 FileMediaDataSource
         * returns past the end, tells the platform player the stream has ended.
         */
        @Override
        public int readAt(long pos, byte[] buffer, int offset, int size) throws IOException {
            return source.readAt(pos, buffer, offset, size);
        }
    }

}
