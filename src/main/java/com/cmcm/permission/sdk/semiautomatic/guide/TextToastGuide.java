/*
 * Shows a long-duration custom toast whose tip text is chosen by state, placed vertically relative
 * to a target rect. attach inflates the layout once. show repositions and shows it, hide cancels
 * it, and destroy cancels and drops the toast, so a later attach builds a new one.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.cmcm.permission.R;
import com.cmcm.permission.sdk.util.DisplayUtils;

class TextToastGuide implements GuideView{

    private Toast toast;
    private View contentView;
    private TextView tipsView;

    @Override
    public void show(Rect rect, int state) {
        if(rect == null) return;
        if(toast == null) return;
        // 让toast垂直居中于rect底部位置
        toast.setGravity(Gravity.CENTER_VERTICAL,0,
                -(DisplayUtils.getScreenHeight(contentView.getContext()) / 2 - rect.bottom));
        // The toast is shown before its text is set; an unmapped state returns early and leaves
        // the previous text.
        toast.show();
        if(tipsView != null){
            int textTipId = getTipResId(state);
            if(textTipId == -1) return;
            tipsView.setText(contentView.getContext().getString(textTipId));
        }
    }

    @Override
    public void destroy() {
        if(toast != null){
            toast.cancel();
            toast = null;
            contentView = null;
        }
    }

    @Override
    public void hide() {
       if(toast != null){
         toast.cancel();
       }
    }

    @Override
    public void attach(Context context) {
        // A toast already built is kept, so a repeated attach changes nothing until destroy clears
        // it.
        if(toast != null) return;
        if(context == null) return;
        toast = new Toast(context);
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.vivo_bg_permission_tutorail_toast_layout_new,null);
        toast.setView(contentView);
        tipsView = (TextView) contentView.findViewById(R.id.show_tips);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    // 获取需要显示的tips字符串资源
    @StringRes
    private static int  getTipResId(int state) {
        switch (state) {
            case 3:
                return R.string.auto_start;
            case 100:
                return R.string.start_bg_activity;
            case 1:
                return R.string.float_window_desc;
            case 31:
                return R.string.write_settings;
            case 32:
                return R.string.lock_screen_display;
            case 2:
                return R.string.notification;
        }
        return -1;
    }
}
