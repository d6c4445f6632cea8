/*
 * Implements VideoPlayer with a looping KVideoView laid under the caller's content view in one
 * FrameLayout. createView must be called first: every other method checks videoView for null and
 * does nothing before it or after onDestroy. A size listener rescales square videos using a fixed
 * 2560 by 1080 design ratio.
 */
package com.cmcm.common.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.kvideoview.player.KVideoView;
import com.cmcm.kvideoview.player.MediaPlayerInterface;

public class VideoPlayerImpl implements VideoPlayer {
    private KVideoView videoView;
    private FrameLayout container;
    private View contentView;
    /**
     * Only the ratio of these two matters; the listener multiplies by designHeight and divides by
     * designWidth.
     */
    private final float designWidth = 2560f;
    private final float designHeight = 1080f;

    @Override
    public View createView(Context context, View contentView) {
        container = new FrameLayout(context);
        videoView = new KVideoView(context);
        videoView.setScaleType(1);
        videoView.setLoop(true);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added first so the content view, added next, draws above the video.
        container.addView(videoView, lp);

        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(contentView, lp);
        this.contentView = contentView;

        return container;
    }

    @Override
    public void setDataSource(String url) {
        if (videoView != null) {
            videoView.setDataSource(url);
        }
    }

    @Override
    public View getView() {
        // Returns the caller's content view, not the container that createView returns.
        return contentView;
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.reset();
        }
        videoView = null;
        sizeChangedListener = null;
    }

    @Override
    public void setVolume(float v1, float v2) {
        if (videoView != null) {
            videoView.setVolume(v1, v2);
        }
    }

    @Override
    public void stop() {
        if (videoView != null) {
            // Resets but keeps videoView, so later calls still reach it, unlike after onDestroy.
            videoView.reset();
        }
    }

    private MediaPlayerInterface.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayerInterface.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayerInterface mp, int width, int height) {
            // Only square, non-zero frames are rescaled: e.g. 1000x1000 gives w = 1000 * 1080 /
            // 2560 = 421.875, truncated to 421, with height kept at 1000.
            if (width != height) {
                return;
            }
            if (0 == width) {
                return;
            }
            float h = height;
            float w = h;
            w *= designHeight;
            w /= designWidth;

            videoView.setVideoSize((int) w, h);
        }

    };

}
