package com.cmcm.permission.sdk.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmcm.permission.sdk.ui.widget.WaveView;

/**
 * 扫描/修复面板顶部的动画区: 圆形背景、应用图标与波纹
 */
public class PortalAnimationLayout extends FrameLayout {

    private static final int LOGO_DP = 64;
    private static final int INNER_DP = 160;
    private static final long ENTRANCE_MS = 500;

    public interface AnimationListener {
        void onStart(long duration);

        void onEnd();
    }

    private final FrameLayout inner;
    private final View circle;
    private final ImageView logo;
    private final WaveView wave;

    public PortalAnimationLayout(Context context) {
        this(context, null);
    }

    public PortalAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int innerSize = dp(INNER_DP);
        inner = new FrameLayout(context);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, innerSize, Gravity.CENTER));

        wave = new WaveView(context);
        inner.addView(wave, new LayoutParams(innerSize, innerSize, Gravity.CENTER));

        circle = new View(context);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(0x332196F3);
        circle.setBackground(oval);
        circle.setVisibility(GONE);
        inner.addView(circle, new LayoutParams(innerSize, innerSize, Gravity.CENTER));

        logo = new ImageView(context);
        logo.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        logo.setAlpha(0f);
        inner.addView(logo, new LayoutParams(dp(LOGO_DP), dp(LOGO_DP), Gravity.CENTER));
    }

    public int getLogoWidth() {
        return logo.getLayoutParams().width;
    }

    public int getInnerHeight() {
        int measured = inner.getHeight();
        return measured > 0 ? measured : inner.getLayoutParams().height;
    }

    public void showLogo() {
        logo.animate().alpha(1f).setDuration(300).start();
    }

    public void showLogoImmediately() {
        logo.animate().cancel();
        logo.setAlpha(1f);
    }

    public void showLayout() {
        setVisibility(VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    public void startWave() {
        wave.start();
    }

    public void stopWave() {
        wave.stop();
    }

    public void showCircle() {
        circle.animate().cancel();
        circle.setAlpha(1f);
        circle.setVisibility(VISIBLE);
    }

    public void hideCircle() {
        circle.animate().cancel();
        circle.setVisibility(GONE);
    }

    public void fadeCircle(int durationMs) {
        circle.animate().alpha(0f).setDuration(durationMs).withEndAction(new Runnable() {
            @Override
            public void run() {
                circle.setVisibility(GONE);
            }
        }).start();
    }

    public void setOnInnerClickListener(OnClickListener listener) {
        inner.setOnClickListener(listener);
        inner.setClickable(listener != null);
    }

    /**
     * 图标与圆形背景放大出现; 开始时回调 onStart(时长), 结束时回调 onEnd
     */
    public void playEntrance(final AnimationListener listener) {
        showCircle();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(inner, SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(inner, SCALE_Y, 0.6f, 1f),
                ObjectAnimator.ofFloat(logo, ALPHA, 0f, 1f));
        set.setDuration(ENTRANCE_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart(ENTRANCE_MS);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        set.start();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
