/*
 * Drives a looping finger-tap guide animation over a toggle widget. start() builds a fresh
 * AnimatorSet of seven steps played in order: swap the finger to its pressed drawable, shift the
 * extra views vertically, swap back, slide the finger, press again, animate the toggle, then
 * release. When the toggle step ends and stop() hasn't been called, loopRunnable is posted on the
 * toggle view to call start() again after 1500 ms. The stopped flag and that posted runnable are
 * the state that start(), stop() and the toggle listener coordinate through.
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
import android.widget.ImageView;

import com.cmcm.permission.R;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.ui.widget.ToggleView;
import com.cmcm.permission.sdk.util.DisplayUtils;

import java.util.List;

public class FingerGuideAnimator {
    private Context context;

    /**
     * toggle按钮的view
     */
    private ToggleView toggleButton;
    /**
     * 手指
     */
    private View fingerView;
    /**
     * 一些其它要动的view
     */
    private List<View> views;

    /**
     * Holds only the set built by the latest start(); stop() ends this one.
     */
    private AnimatorSet animatorSet;
    /**
     * Set by stop() and cleared by resetViews() on each start(); the toggle step's end listener
     * reads it to decide whether to schedule the next cycle.
     */
    private boolean stopped;

    public FingerGuideAnimator(Context context) {
        this.context = context;
    }

    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // 重复动画
            start();
        }
    };

    /**
     * Puts the extra views' translation back to zero, drops any pending repeat and re-arms
     * looping; the finger's position is not reset here because the move step sets it from (0,
     * startY) when it runs.
     */
    private void resetViews() {
        if (views != null) {
            for (View view : views) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }
        }
        if (toggleButton != null) {
            toggleButton.removeCallbacks(loopRunnable);
        }

        stopped = false;
    }

    /**
     * Computed once per instance from the ContextHolder context, not the constructor's; startY is
     * both where the drop step ends and where the finger's slide begins vertically.
     */
    final float startY = DisplayUtils.dp2px(ContextHolder.getInstance().getContext(), -48f);
    float endX = DisplayUtils.dp2px(ContextHolder.getInstance().getContext(), 101f);
    float endY = DisplayUtils.dp2px(ContextHolder.getInstance().getContext(), 5f);

    private ValueAnimator createToggleAnimator() {
        // toggle点击动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(500);
        // getAnimatedFraction returns the interpolated value, so with the default
        // AccelerateInterpolator halfway through (250 ms) setCoef receives 0.25, not 0.5.
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                toggleButton.setCoef(fraction);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Posted when the toggle step ends, 10 ms before the final release step: at 2030
                // ms after start(), so the next start() runs at 3530 ms and its set waits another
                // 500 ms delay.
                if (!stopped) {
                    toggleButton.postDelayed(loopRunnable, 1500);
                }
            }
        });
        return valueAnimator;
    }

    /**
     * A 10 ms step whose only effect is swapping to the pressed drawable when it ends; fingerView
     * must be an ImageView. Cancel routes to end so the swap still happens if the step is
     * cancelled.
     */
    private ValueAnimator createClickImageAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fingerView != null) {
                    ImageView imageView = (ImageView) fingerView;
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.accessibility_super_finger_click));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(10);
        return valueAnimator;
    }

    private ValueAnimator createMoveAnimator() {
        // The finger slides from (0, startY) to (endX, endY); end and cancel both pin it at the
        // end point however the step finishes.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, endX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY);
        ObjectAnimator moveAnim = ObjectAnimator.ofPropertyValuesHolder(fingerView, x, y);
        moveAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Called as the finger starts moving, before the toggle step animates the button;
                // neither view is null-checked here, so setTargets must be called before start().
                toggleButton.reset();
                fingerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fingerView.setTranslationX(endX);
                fingerView.setTranslationY(endY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        moveAnim.setDuration(500);
        return moveAnim;
    }

    /**
     * Same 10 ms pattern as the click step, restoring the normal finger drawable.
     */
    private ValueAnimator createNormalImageAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fingerView != null) {
                    ImageView imageView = (ImageView) fingerView;
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.accessibility_super_finger_normal));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(10);
        return valueAnimator;
    }

    private ValueAnimator createDropAnimator() {
        // Each frame writes the same translationY, from 0 to startY over 500 ms, to every non-null
        // extra view; a null list makes every frame a no-op.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, startY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (views == null) {
                    return;
                }
                for (View view : views) {
                    if (view != null) {
                        view.setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            }
        });
        valueAnimator.setDuration(500);
        return valueAnimator;
    }

    /**
     * 动画相关的view
     */
    public void setTargets(List<View> views, View fingerView, ToggleView toggleButton) {
        // The list is stored as given, so later changes to it show up in the drop step and in
        // resetViews().
        this.views = views;
        this.fingerView = fingerView;
        this.toggleButton = toggleButton;
    }

    /**
     * 动画开始
     */
    public void start() {
        // Reset first so a repeat from loopRunnable starts with the extra views back at zero and
        // stopped cleared.
        resetViews();

        ValueAnimator clickImageAnimator1 = createClickImageAnimator();
        ValueAnimator dropAnimator1 = createDropAnimator();
        ValueAnimator normalImageAnimator1 = createNormalImageAnimator();
        ValueAnimator moveAnimator = createMoveAnimator();
        ValueAnimator clickImageAnimator2 = createClickImageAnimator();
        ValueAnimator toggleAnimator = createToggleAnimator();
        ValueAnimator normalImageAnimator2 = createNormalImageAnimator();

        animatorSet = new AnimatorSet();
        // Each step starts when the previous ends: after the 500 ms delay, 10 + 500 + 10 + 500 +
        // 10 + 500 + 10 = 1540 ms, so one pass takes 2040 ms.
        animatorSet.playSequentially(
                clickImageAnimator1,
                dropAnimator1,
                normalImageAnimator1,
                moveAnimator,
                clickImageAnimator2,
                toggleAnimator,
                normalImageAnimator2
        );

        animatorSet.setStartDelay(500);
        animatorSet.start();
    }

    /**
     * 手动停止动画
     */
    public void stop() {
        // stopped is set before end() so that, if ending the set runs the toggle step's end
        // listener, no new repeat is posted; removeCallbacks then drops one already waiting in the
        // 1500 ms gap.
        stopped = true;
        if (animatorSet != null) {
            animatorSet.end();
        }
        if (toggleButton != null) {
            toggleButton.removeCallbacks(loopRunnable);
        }
    }
}
