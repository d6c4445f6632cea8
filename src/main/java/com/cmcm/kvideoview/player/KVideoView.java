/*
 * A TextureView that owns one MediaPlayerInterface and tracks its own playback state (IDLE,
 * PREPARING, PREPARED, STARTED, PAUSED) next to it. setDataSource builds a fresh player through
 * PlayerFactory, wires the internal listeners and starts asynchronous preparation. Playback begins
 * only once the player is prepared and the surface texture is available; whichever comes second
 * calls tryStartPlayback. The internal listeners update state, video size and rotation before
 * forwarding each event to the caller's listener, and applyVideoTransform fits the video into the
 * view with a Matrix.
 */
package com.cmcm.kvideoview.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;

/**
 * 可以检测播放状态的VideoView
 */
public class KVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Values for setScaleType: NONE leaves the texture stretched over the view, CROP fills the
     * view and cuts the overflow, FIT shows the whole video inside the view.
     */
    public interface ScaleMode {

        int SCALE_NONE = 0;
        int SCALE_CROP = 1;
        int SCALE_FIT = 2;
    }

    /**
     * getStatus returns one of these codes.
     */
    public static final int STATE_IDLE = 16;
    public static final int STATE_PREPARING = 17;
    public static final int STATE_PREPARED = 18;
    public static final int STATE_STARTED = 19;
    public static final int STATE_PAUSED = 20;

    /**
     * Changed only by this class; reset, releaseMediaPlayer and a non-looping completion put it
     * back to IDLE.
     */
    private int state = STATE_IDLE;
    /**
     * Wraps the current SurfaceTexture; null until onSurfaceTextureAvailable and again after
     * onSurfaceTextureDestroyed.
     */
    private Surface surface;
    private int scaleMode = ScaleMode.SCALE_NONE;
    private boolean looping = false;
    private boolean autoPlay = true;
    private int rotation = 0;

    /**
     * Floats so the transform math divides without integer truncation; 0 means unknown and turns
     * the transform off.
     */
    private float videoWidth;
    private float videoHeight;

    /**
     * Kept so a player created later in prepareMediaPlayer gets the last volume set.
     */
    private float volumeLeft = 1;
    private float volumeRight = 1;

    private MediaPlayerInterface player;
    private MediaPlayerInterface.OnPreparedListener onPreparedListener;
    private MediaPlayerInterface.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayerInterface.OnCompletionListener onCompletionListener;
    private MediaPlayerInterface.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private MediaPlayerInterface.OnErrorListener onErrorListener;
    private MediaPlayerInterface.OnInfoListener onInfoListener;

    public int getStatus() {
        return state;
    }

    private MediaPlayerInterface.OnPreparedListener internalPreparedListener
            = new MediaPlayerInterface.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayerInterface mediaPlayer) {
            // Drops a prepared event unless preparation is still pending.
            if (state != STATE_PREPARING) {
                return;
            }
            state = STATE_PREPARED;

            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }

            // Starts playback here only if the surface already exists; otherwise
            // onSurfaceTextureAvailable starts it later.
            tryStartPlayback(mediaPlayer);
        }
    };


    private MediaPlayerInterface.OnBufferingUpdateListener internalBufferingListener
            = new MediaPlayerInterface.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayerInterface mediaPlayer, int percent) {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
            }
        }
    };

    private MediaPlayerInterface.OnCompletionListener internalCompletionListener
            = new MediaPlayerInterface.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayerInterface mediaPlayer) {
            // Looping uses the view's own flag rather than the player's setLooping: the same
            // player is restarted only while looping, started and attached to a surface. Otherwise
            // the view falls back to IDLE, and playing again needs a new setDataSource.
            if (looping && state == STATE_STARTED && surface != null) {
                mediaPlayer.start();
            } else {
                state = STATE_IDLE;
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private MediaPlayerInterface.OnVideoSizeChangedListener internalVideoSizeListener
            = new MediaPlayerInterface.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayerInterface mediaPlayer, int width, int height) {
            // Stored before applyVideoTransform so the matrix uses the new size.
            videoWidth = width;
            videoHeight = height;
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(mediaPlayer, width, height);
            }
            applyVideoTransform();
        }
    };

    private MediaPlayerInterface.OnErrorListener internalErrorListener
            = new MediaPlayerInterface.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayerInterface mediaPlayer, int what, int extra) {
            if (onErrorListener != null) {
                return onErrorListener.onError(mediaPlayer, what, extra);
            }
            return false;
        }
    };

    private MediaPlayerInterface.OnInfoListener internalInfoListener
            = new MediaPlayerInterface.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayerInterface mediaPlayer, int what, int extra) {
            // A rotation event's extra is taken as the angle in degrees and applied to the
            // transform; the event still reaches the caller's listener.
            if (what == MediaPlayerInterface.INFO_VIDEO_ROTATION_CHANGED) {
                setRotation(extra);
            }
            if (onInfoListener != null) {
                return onInfoListener.onInfo(mediaPlayer, what, extra);
            }
            return false;
        }
    };

    public KVideoView(Context context) {
        this(context, null);
    }

    public KVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers itself so the surface lifecycle drives when playback can start.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // The player may still be null here; tryStartPlayback then returns early because state is
        // IDLE.
        this.surface = new Surface(surface);

        tryStartPlayback(player);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the player before releasing the Surface so it stops rendering into it.
        if (player != null) {
            player.setSurface(null);
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean looping) {
        this.looping = looping;
    }

    public void setOnBufferingUpdateListener(MediaPlayerInterface.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnCompletionListener(MediaPlayerInterface.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayerInterface.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnInfoListener(MediaPlayerInterface.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(MediaPlayerInterface.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnVideoSizeChangedListener(
            MediaPlayerInterface.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setScaleType(int scaleType) {
        scaleMode = scaleType;
    }

    /**
     * Replaces any existing player, then attaches all six internal listeners and the stored
     * volume; the caller's listeners never bind to the player directly.
     */
    private void prepareMediaPlayer() {
        if (player != null) {
            releaseMediaPlayer();
        }
        player = PlayerFactory.createPlayer();
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(internalPreparedListener);
        player.setOnBufferingUpdateListener(internalBufferingListener);
        player.setOnVideoSizeChangedListener(internalVideoSizeListener);
        player.setOnCompletionListener(internalCompletionListener);
        player.setOnErrorListener(internalErrorListener);
        player.setOnInfoListener(internalInfoListener);
        player.setVolume(volumeLeft, volumeRight);
    }

    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        // stop, reset and release run in that order on the old player, and state returns to IDLE
        // with it.
        player.stop();
        player.reset();
        player.release();
        player = null;
        state = STATE_IDLE;
    }

    /**
     * Skipped in NONE mode or while a video dimension is 0. Example: a 1920×1080 video in a
     * 1080×1920 view, no rotation. The translate and preScale(1920/1080, 1080/1920) give the
     * texture its native size centred in the view; sx = 1080/1920 = 0.5625, sy = 1920/1080 ≈ 1.78.
     * CROP takes 1.78, giving about 3413×1920 around the centre; FIT takes 0.5625, giving
     * 1080×607.5.
     */
    private void applyVideoTransform() {
        if (scaleMode == ScaleMode.SCALE_NONE || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        Matrix matrix = new Matrix();

        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth / getWidth(), videoHeight / getHeight());

        float vw = videoWidth;
        float vh = videoHeight;
        // At 90 or 270 degrees the video's on-screen width is its height, so the ratios use
        // swapped dimensions.
        if (rotation == 90 || rotation == 270) {
            vw = videoHeight;
            vh = videoWidth;
        }

        float sx = getWidth() / vw;
        float sy = getHeight() / vh;

        float scale;
        if (scaleMode == ScaleMode.SCALE_CROP) {
            scale = Math.max(sx, sy);
        } else {
            scale = Math.min(sx, sy);
        }
        matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        if (rotation > 0) {
            matrix.postRotate(rotation, getWidth() / 2, getHeight() / 2);
        }

        setTransform(matrix);
        postInvalidate();
    }

    /**
     * Starts only when a surface exists and the player is PREPARED. In STARTED or PAUSED a new
     * surface is just re-attached so playback continues on the new texture. With autoPlay off the
     * view stays PREPARED until start() is called.
     */
    private void tryStartPlayback(MediaPlayerInterface player) {
        if (surface == null || state != STATE_PREPARED) {
            if (surface != null && (state == STATE_STARTED || state == STATE_PAUSED)) {
                player.setSurface(surface);
            }
            return;
        }

        applyVideoTransform();

        player.setSurface(surface);
        if (autoPlay) {
            player.start();
            state = STATE_STARTED;
        }
    }

    /**
     * Accepted only from IDLE and with a non-empty path, which is parsed as a Uri. An IOException
     * is swallowed and leaves a new player created but state IDLE; other exceptions propagate.
     */
    public void setDataSource(String path) {
        if (state != STATE_IDLE) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        prepareMediaPlayer();
        try {
            File file = new File(path);
            player.setDataSource(getContext(), Uri.parse(path));
            player.prepareAsync();
            state = STATE_PREPARING;
        } catch (IOException ignore) {
        }
    }

    /**
     * Resumes from PAUSED or begins a PREPARED player, for example with autoPlay off; any other
     * state is ignored.
     */
    public void start() {
        if (state != STATE_PAUSED && state != STATE_PREPARED) {
            return;
        }

        if (player == null) {
            return;
        }

        player.start();
        state = STATE_STARTED;
    }

    public void pause() {
        if (state != STATE_STARTED) {
            return;
        }

        if (player == null) {
            return;
        }

        player.pause();
        state = STATE_PAUSED;
    }

    /**
     * State is set to IDLE even when there is no player to release.
     */
    public void reset() {
        state = STATE_IDLE;
        releaseMediaPlayer();
    }

    /**
     * Stored even without a player, so the next prepareMediaPlayer applies it.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.volumeLeft = leftVolume;
        this.volumeRight = rightVolume;

        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Only stores the size; the transform is not recomputed until a size-change event, a rotation
     * or the next playback start.
     */
    public void setVideoSize(float videoWidth, float videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * A rotation of 0 is stored but does not recompute the transform.
     */
    private void setRotation(int rotation) {
        this.rotation = rotation;
        if (rotation > 0) {
            applyVideoTransform();
        }
    }
}
