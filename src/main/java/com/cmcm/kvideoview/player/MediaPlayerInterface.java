/*
 * Declares the player contract KVideoView drives and BaseMediaPlayer implements: error and info
 * codes passed as the what argument of the error and info callbacks, one listener type per event,
 * and the playback methods. Listeners receive this interface rather than an engine type, so
 * callers don't depend on which engine IjkPlayer.create chose.
 */
package com.cmcm.kvideoview.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface MediaPlayerInterface {

    /**
     * 未知的错误
     */
    int ERROR_UNKNOWN = 1;

    /**
     * Same value as ERROR_UNKNOWN.
     */
    int ERROR_TYPE_DEFAULT = 1;

    /**
     * 服务中断
     */
    int ERROR_SERVER_DIED = 100;

    int ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * IO错误
     */
    int ERROR_IO = -1004;

    /**
     * 连接超时
     */
    int ERROR_TIMED_OUT = -110;

    int ERROR_MALFORMED = -1007;

    /**
     * 不支持的
     */
    int ERROR_UNSUPPORTED = -1010;

    int INFO_BAD_INTERLEAVING = 800;

    /**
     * 不可搜索
     */
    int INFO_NOT_SEEKABLE = 801;

    /**
     * metadata更新的通知
     */
    int INFO_METADATA_UPDATE = 802;

    int INFO_TIMED_TEXT = 900;
    int INFO_UNSUPPORTED_SUBTITLE = 901;
    int INFO_UNSUPPORTED_CAPTION = 902;
    int INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * Player开始渲染video/audio时的通知
     */
    int INFO_VIDEO_RENDERING_START = 10003;
    int INFO_AUDIO_RENDERING_START = 10002;
    /**
     * 媒体数据开始缓存时的回调
     */
    int INFO_BUFFERING_START = 701;

    /**
     * 缓存结束
     */
    int INFO_BUFFERING_END = 702;

    /**
     * 视频旋转通知
     */
    int INFO_VIDEO_ROTATION_CHANGED = 10001;

    int INFO_NETWORK_BANDWIDTH = 703;

    int INFO_10005 = 10005;

    /**
     * seek完成会返回的
     */
    int INFO_MEDIA_SEEK_COMPLETE = 10004;

    int INFO_10006 = 10006;
    int INFO_10007 = 10007;
    int INFO_10008 = 10008;
    int INFO_10009 = 10009;
    int INFO_10100 = 10100;

    int FLAG_SECOND = 0x2;
    int FLAG_THIRD = 0x3;

    interface OnPreparedListener {
        void onPrepared(MediaPlayerInterface mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerInterface mp, int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerInterface mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerInterface mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayerInterface mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerInterface mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerInterface mp);
    }

    boolean isLooping();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    /**
     * Returns at once; completion is reported through OnPreparedListener, which KVideoView waits
     * for before starting.
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * In BaseMediaPlayer, release calls reset, which clears every listener.
     */
    void release();

    void reset();

    void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Alternative to setDataSource that reads media from a MediaDataSource2 instead of a Uri.
     */
    void setDataSource2(MediaDataSource2 dataSource2);

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Null detaches rendering, as KVideoView does when its texture is destroyed.
     */
    void setSurface(Surface surface);

    /**
     * Left and right channel gains; KVideoView starts both at 1.
     */
    void setVolume(float left, float right);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    /**
     * Target position in milliseconds.
     */
    void seekTo(int msec);
}
