package com.nornelia.callershow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.cmcm.common.bean.CallShowSettingEntity;
import com.cmcm.common.utils.WindowUtils;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.callershow.phonestate.NoopCallStateCallback;
import com.nornelia.calltakeover.helper.DialerHelper;

import java.io.File;

/**
 * Lays the caller show of the ringing number (its own setting, else the default one) over the
 * screen, and takes it away when the call is answered or ends. Touches go through to the call
 * screen below. While this app is the default dialer, its call screen plays the show instead.
 * Callbacks come on the main thread.
 */
public class CallShowOverlay extends NoopCallStateCallback {
    private CallerShowViewHolder holder;
    private View shownView;

    @Override
    public void onIncomingCall(Context context, String number) {
        removeShow(context);
        // The default dialer's own call screen (InCallActivity) plays the show; an overlay would hide it.
        if (DialerHelper.checkDefaultDialer() || !hasShow(number)) {
            return;
        }
        CallerShowViewHolder show = new CallerShowViewHolder();
        View view = show.createView(context, number);
        if (!WindowUtils.addViewSafely(windowManager(context), view, buildParams())) {
            show.release();
            return;
        }
        holder = show;
        shownView = view;
        show.startShow(context);
    }

    /**
     * Whether the number's own setting, else the default one, has a show whose video is on disk.
     */
    public static boolean hasShow(String number) {
        CallShowSettingEntity setting = CallShowCache.getInstance().getSettingOrDefault(number);
        return setting != null && setting.getShowEntity() != null && new File(CallShowFileManager.getVideoPathByType(
                setting.getShowEntity().getShow_type(), setting.getShowEntity().getShow_id())).exists();
    }

    @Override
    public void onCallAnswered(Context context, String number) {
        removeShow(context);
    }

    @Override
    public void onCallEnded(Context context, String number) {
        removeShow(context);
    }

    private void removeShow(Context context) {
        if (holder == null) {
            return;
        }
        holder.release();
        WindowUtils.removeViewSafely(windowManager(context), shownView);
        holder = null;
        shownView = null;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams buildParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }
}
