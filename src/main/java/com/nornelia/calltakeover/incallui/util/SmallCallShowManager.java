/*
 * Shows a small tappable pill, 110 by 30dp, at the top centre of the screen, added by
 * BigCallShowManager once its banner slides out. addWindow fills the layout params, inflates the
 * view once and reuses it, adds it, then pulses its alpha between 0.7 and 1.0 with two
 * ValueAnimators that start each other when they end. A tap removes the window and launches the
 * call screen. isShowing guards against a double add or remove, and removal cancels and drops both
 * animators so the next show builds new ones.
 */
package com.nornelia.calltakeover.incallui.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;

import com.nornelia.calltakeover.R;
import com.nornelia.calltakeover.incallui.CallActions;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.display.DisplayUtils;
import com.cmcm.common.utils.ActivityLauncher;
import com.cmcm.common.utils.WindowUtils;

public class SmallCallShowManager implements View.OnClickListener {

    /**
     * Holder idiom: the single instance is created when this nested class is first initialized.
     */
    public static class SmallCallShowHolder {
        public final static SmallCallShowManager INSTANCE = new SmallCallShowManager();
    }

    private static final int SMALL_WIDTH_DP = 110;
    private static final int SMALL_HEIGHT_DP = 30;
    private static final int FADE_DURATION_MS = 400;
    private static final float ALPHA_OPAQUE = 1.0f;
    /**
     * The pulse moves between these alphas, 400ms each way.
     */
    private static final float ALPHA_DIM = 0.7f;

    /**
     * Built lazily by the animate methods and set to null in resetState, so each show gets
     * animators whose start value is the alpha at that moment.
     */
    private ValueAnimator dimAnimator;
    private ValueAnimator brightenAnimator;

    private View rootView;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private boolean isShowing;
    private boolean isOpening;

    /**
     * rootView outlives removal, so it is inflated only on the first show and its alpha carries
     * over to the next one.
     */
    private void initView() {
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.layout_land_scape_call_show_small, null);
        }
        View rootLayout = findView(R.id.layout_root);
        rootLayout.setOnClickListener(this);
    }

    private void initLayoutParams() {
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Same overlay type and flags as the large banner: drawn over apps, waking the screen and
        // letting outside touches through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.width = DisplayUtils.dipToPx(SMALL_WIDTH_DP);
        layoutParams.height = DisplayUtils.dipToPx(SMALL_HEIGHT_DP);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_root) {
            openBigCallShow();
        }
    }

    /**
     * The window is removed before launching, so the pill is gone even if no intent is built.
     */
    private void openBigCallShow() {
        isOpening = true;
        removeWindow();
        Intent intent = CallActions.getCallActions().buildCallScreenIntent(
                false, false);
        if (intent == null || context == null) {
            return;
        }
        ActivityLauncher.launch(context, intent);
    }

    private void prepareWindow() {
        initLayoutParams();
        initView();
        isOpening = false;
    }

    private void resetState() {
        cancelAnimations();
        isShowing = false;
        brightenAnimator = null;
        dimAnimator = null;
    }

    private SmallCallShowManager() {
        context = BaseApp.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
    }

    /**
     * The start value is taken when the animator is first built and reused on later starts.
     * Example: the first dim runs 1.0 to 0.7, then this animator is built at 0.7 and runs 0.7 to
     * 1.0, and the two alternate from there.
     */
    private void animateToOpaque() {
        if (brightenAnimator == null) {
            brightenAnimator = ValueAnimator.ofFloat(rootView.getAlpha(), ALPHA_OPAQUE);
            brightenAnimator.setDuration(FADE_DURATION_MS);
            brightenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rootView.setAlpha((float) animation.getAnimatedValue());
                }
            });
            brightenAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Starting the dim step here, which starts this one again on its end, keeps
                    // the pulse going until cancelAnimations.
                    animateToDim();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        brightenAnimator.start();
    }

    private void animateToDim() {
        if (dimAnimator == null) {
            dimAnimator = ValueAnimator.ofFloat(rootView.getAlpha(), ALPHA_DIM);
            dimAnimator.setDuration(FADE_DURATION_MS);
            dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rootView.setAlpha((float) animation.getAnimatedValue());
                }
            });
            dimAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateToOpaque();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        dimAnimator.start();
    }

    /**
     * Listeners come off before cancel because ValueAnimator.cancel also reports the end, which
     * would otherwise start the other animator and keep the loop alive.
     */
    private void cancelAnimations() {
        if (brightenAnimator != null) {
            brightenAnimator.removeAllListeners();
            brightenAnimator.cancel();
        }
        if (dimAnimator != null) {
            dimAnimator.removeAllListeners();
            dimAnimator.cancel();
        }
    }

    /**
     * Does nothing unless showing; the view is removed before the animators are stopped and
     * dropped.
     */
    public void removeWindow() {
        if (!isShowing) {
            return;
        }

        WindowUtils.removeViewSafely(windowManager, rootView);
        resetState();
    }

    /**
     * isShowing only becomes true once the view is added, so after a failed add nothing is
     * animated and a later call tries again.
     */
    public void addWindow() {
        if (isShowing) {
            return;
        }

        this.prepareWindow();
        if (WindowUtils.addViewSafely(windowManager, rootView, layoutParams)) {
            isShowing = true;
            // The pulse opens with a dim step from the current alpha.
            animateToDim();
        }
    }

    private <V extends View> V findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
