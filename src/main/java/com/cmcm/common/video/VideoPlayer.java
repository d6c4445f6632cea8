/*
 * Abstracts a video surface built around a caller's content view, with a URL source, volume
 * control, stop, and teardown through onDestroy.
 */
package com.cmcm.common.video;

import android.content.Context;
import android.view.View;

public interface VideoPlayer {
    View createView(Context context, View contentView);

    View getView();

    void setDataSource(String url);

    void onDestroy();

    void setVolume(float v1, float v2);

    void stop();

    public static interface VideoPlayerCallback {
        void onViewBound(View view);

        void onReady();

        void onDestroy();
    }
}
