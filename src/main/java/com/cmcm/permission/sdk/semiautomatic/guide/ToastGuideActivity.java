package com.cmcm.permission.sdk.semiautomatic.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.permission.R;

import java.lang.ref.WeakReference;

/**
 * 不拦截触摸的透明页面, 在设置页上指定的纵向位置 (要操作的开关所在行的下方) 显示一条提示
 */
public class ToastGuideActivity extends Activity {

    private static final String EXTRA_TOP = "rect_top";
    private static final String EXTRA_BOTTOM = "rect_bottom";

    private static WeakReference<ToastGuideActivity> current;
    /**
     * hide 在页面创建之前被调用时, 页面创建后立即结束
     */
    private static boolean hideRequested;

    static void show(Context context, int rectTop, int rectBottom) {
        hideRequested = false;
        Intent intent = new Intent(context, ToastGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(EXTRA_TOP, rectTop);
        intent.putExtra(EXTRA_BOTTOM, rectBottom);
        context.startActivity(intent);
    }

    static void hide(Context context) {
        hideRequested = true;
        ToastGuideActivity activity = current != null ? current.get() : null;
        if (activity != null) {
            activity.finish();
        }
    }

    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hideRequested) {
            finish();
            return;
        }
        current = new WeakReference<>(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        FrameLayout root = new FrameLayout(this);
        tipView = new TextView(this);
        tipView.setText(R.string.toast_guide_tip);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(10);
        tipView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6222222);
        bg.setCornerRadius(dp(20));
        tipView.setBackground(bg);
        root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        place(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        place(intent);
    }

    /**
     * 提示放在区域下方
     */
    private void place(Intent intent) {
        int bottom = intent.getIntExtra(EXTRA_BOTTOM, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        int[] origin = new int[2];
        getWindow().getDecorView().getLocationOnScreen(origin);
        lp.topMargin = Math.max(0, bottom - origin[1]);
        tipView.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current != null && current.get() == this) {
            current = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
