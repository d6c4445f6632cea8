/*
 * Holds the six player callbacks for MediaPlayerInterface implementations and gives subclasses
 * protected notify methods to call when their engine reports an event. Each notify method does
 * nothing, or returns false, while its listener is unset. reset, which release also calls, clears
 * every listener, so no event reaches a caller until new listeners are set; subclasses overriding
 * reset or release call super to keep this.
 */
package com.cmcm.kvideoview.player;

public abstract class BaseMediaPlayer implements MediaPlayerInterface {

    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingUpdateListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Passes this wrapper, not the underlying engine, so listeners only ever see
     * MediaPlayerInterface.
     */
    protected void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected void notifyVideoSizeChanged(int width, int height) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void release() {
        // reset is virtual, so in a subclass this runs the subclass's reset, not only the listener
        // clearing below.
        reset();
    }

    @Override
    public void reset() {
        preparedListener = null;
        videoSizeListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        bufferingUpdateListener = null;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Returns the listener's answer on whether the event was handled; false when no listener is
     * set.
     */
    protected boolean notifyInfo(int what, int extra) {
        if (infoListener != null) {
            return infoListener.onInfo(this, what, extra);
        }
        return false;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    protected void notifyBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    protected void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * IjkPlayer returns this value from its engine's error callback; with no listener it is false.
     */
    protected boolean notifyError(int what, int extra) {
        if (errorListener != null) {
            return errorListener.onError(this, what, extra);
        }
        return false;
    }
}
