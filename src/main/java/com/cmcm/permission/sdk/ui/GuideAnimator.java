/*
 * Loops a guide animation over a target view until cancelled. After an 800 ms delay the view
 * slides in diagonally to its resting place over 1000 ms. Then, over 500 ms, either a tick fades
 * in or a toggle animates on, while the target fades out; the constructor fixes which of the two
 * runs. bindViews must be called before startAnimation, because every listener uses the bound
 * views. When the second stage ends and cancel has not been called, startAnimation builds a fresh
 * AnimatorSet, so the cycle repeats.
 */
package com.cmcm.permission.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.cmcm.permission.sdk.ui.widget.TickView;
import com.cmcm.permission.sdk.ui.widget.ToggleView;
import com.cmcm.permission.sdk.util.DisplayUtils;

public class GuideAnimator {
    private Context context;
    private View targetView;
    private TickView tickView;
    private ToggleView toggleView;

    private AnimatorSet animatorSet;
    /**
     * Set once at construction; every cycle uses the same second stage, a tick fade when true and
     * a toggle animation when false.
     */
    private final boolean showTick;
    /**
     * Read by the second stage's end listener, which starts a new cycle only while this is false.
     */
    private boolean cancelled = false;

    public GuideAnimator(Context context, boolean showTick) {
        this.context = context;
        this.showTick = showTick;
    }

    public void bindViews(View view, TickView tickView, ToggleView toggleView) {
        this.targetView = view;
        this.tickView = tickView;
        this.toggleView = toggleView;
    }

    // 先滑入，再播放勾选或开关动画；结束后若未取消则重新开始，循环播放
    public void startAnimation() {
        // Cleared so that calling startAnimation again after cancel loops again.
        cancelled = false;
        ValueAnimator slideIn = buildSlideInAnimator();
        ValueAnimator next = showTick ? buildTickFadeAnimator() : buildToggleAnimator();

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideIn, next);
        // Every cycle passes through here, including restarts from the end listeners, so this
        // delay is also the pause between repetitions.
        animatorSet.setStartDelay(800);
        animatorSet.start();
    }

    public void cancel() {
        // The flag must be set before end(), because ending the set runs the end listeners, and
        // they read it to decide whether to restart.
        cancelled = true;
        if (animatorSet != null)
            animatorSet.end();
    }
    private ValueAnimator buildSlideInAnimator() {
        // The start offset is 60 dp left of and 70 dp below the resting position, converted to
        // pixels; both translations animate from it to 0.
        final float X = DisplayUtils.dp2px(context, -60.0F);
        final float Y = DisplayUtils.dp2px(context, 70.0F);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, X, 0);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, Y, 0);
        ObjectAnimator y = ObjectAnimator.ofPropertyValuesHolder(targetView, pvhX, pvhY);
        y.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Puts the second stage back to its start state, because the previous cycle left
                // the tick fully visible or the toggle locked.
                if (showTick)
                    tickView.setAlpha(0f);
                else
                    toggleView.reset();
                targetView.setTranslationX(X);
                targetView.setTranslationY(Y);
                // Alpha goes back to 1 because the previous cycle faded the target to 0.
                targetView.setAlpha(1f);
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Routing cancel to end leaves the target at zero translation whichever way the
                // slide stops.
                this.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setTranslationX(0);
                targetView.setTranslationY(0);
            }
        });
        y.setDuration(1000);
        return y;
    }

    private ValueAnimator buildTickFadeAnimator() {
        ValueAnimator p = ValueAnimator.ofFloat(0f, 1f);
        p.setDuration(500);
        p.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1. At 0.25 the tick is drawn at alpha 0.25 and the
                // target at 0.75, giving a cross-fade.
                float coef = animation.getAnimatedFraction();
                tickView.setAlpha(coef);
                targetView.setAlpha(1f - coef);
            }
        });
        p.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final alphas, so a partly run fade still finishes fully switched.
                tickView.setAlpha(1f);
                targetView.setAlpha(0f);
                if (!cancelled) {
                    startAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Delegating to end means a cancelled fade also pins the alphas and runs the
                // restart check.
                onAnimationEnd(animation);
            }
        });
        return p;
    }

    private ValueAnimator buildToggleAnimator() {
        ValueAnimator p = ValueAnimator.ofFloat(0f, 1f);
        p.setDuration(500);
        p.setInterpolator(new AccelerateInterpolator());
        p.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                toggleView.setCoef(coef);
                targetView.setAlpha(1f - coef);
            }
        });
        p.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // check runs once at the start, before any setCoef update from this animator.
                toggleView.check();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the toggle locked and the target hidden until the next cycle's slide-in
                // resets them.
                toggleView.lock();
                targetView.setAlpha(0f);
                if (!cancelled) {
                    startAnimation();
                }
            }
        });
        return p;
    }



}
