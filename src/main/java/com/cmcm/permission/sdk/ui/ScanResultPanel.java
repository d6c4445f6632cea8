/*
 * Drives the animated panel of a permission repair screen, shared as one lazily built instance.
 * onFixStateChanged turns each fix state into titles, a background fade on the root view and moves
 * of the portal layout, icon and titles. A repair runs as a callback chain: startRepairing
 * restores the expanded layout, RepairStep then counts to 70 and RepairEndListener to 90, and
 * REPAIROVER ends through runRepairEnd or runManualEnd. Only one colour animator and one count
 * animator are kept, and each new one cancels the last. Most methods use the view fields
 * unchecked, so they must be set before state changes arrive.
 */
package com.cmcm.permission.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cmcm.permission.R;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.state.FixStateListener;
import com.cmcm.permission.sdk.ui.view.PortalAnimationLayout;
import com.cmcm.permission.sdk.util.DisplayUtils;
import com.cmcm.common.utils.StringUtils;

public class ScanResultPanel implements FixStateListener {

    public static final int COLOR_DEFAULT = 0xff3488eb;
    public static final int COLOR_SUCCESS = 0xff276ec1;
    public static final int COLOR_WARNING = 0xffef4b4b;
    public static final int COLOR_SCANNING = 0xffb5741d;
    public static final int COLOR_FAILED = 0xff888d30;
    /**
     * Single shared panel; release() clears it so the next getInstance() builds a new one.
     */
    private static ScanResultPanel sInstance;
    /**
     * Last colour the root view was painted with, updated on every fade frame; animateBackground
     * fades from it and skips when the target already equals it.
     */
    int backgroundColor = COLOR_DEFAULT;
    /**
     * Passed to resultCallback when REPAIROVER arrives.
     */
    private boolean resultFlag;
    private View frameView;
    private View hintView;
    private TextView titleView1;
    private TextView titleView2;
    private TextView statusView1;
    private TextView statusView2;
    private View iconView;
    private ValueAnimator progressAnimator;
    private OneKeyPermissionActivity.ResultCallback resultCallback;
    private boolean isAnimating;
    /**
     * Step colours, indexed by step minus one in showStep.
     */
    private int[] scanColors;
    private View rootView;
    private Context context;
    private Activity activity;
    private View contentView;
    /**
     * Width of the widest title as last measured; crossfadeTitles shifts the portal by half of any
     * change to it.
     */
    private int maxTextWidth;
    /**
     * Last step shown by showStep, or 0 after ALLSUCCESS; it chooses the titles in
     * showResultState.
     */
    private int lastResult;
    PortalAnimationLayout portalLayout;
    private ObjectAnimator colorAnimator;
    /**
     * Decides in handleStateAction whether REPAIROVER ends as a manual finish or as all-success.
     */
    private FixStateListener.FixState stateListener;
    boolean showWarning;
    /**
     * Count shown in statusView1; startRepairing resets it to 0 and startCountAnimation only
     * raises it.
     */
    private int repairCount;
    /**
     * Wrap width for measureTextWidth, filled lazily with the screen width.
     */
    private int textWidthLimit;
    private int containerHeight;// translationY 移动的距离，以及修复完成后activity页面的高度
    /**
     * A value of 1 makes showScanState use the link and title guide texts.
     */
    private int mode;
    private int unusedHeight;


    /**
     * Creates the panel lazily, checking again inside the class lock before constructing it.
     */
    public static ScanResultPanel getInstance() {
        if (sInstance == null)
            synchronized (ScanResultPanel.class) {
                if (sInstance == null)
                    sInstance = new ScanResultPanel();
            }

        return sInstance;
    }

    /**
     * Holds the context from ContextHolder, used for strings and guide texts.
     */
    private ScanResultPanel() {
        context = ContextHolder.getInstance().getContext();
    }

    /**
     * Height the frame expands back to: the root's measured height, or the screen height if the
     * root is not laid out yet, and never less than containerHeight.
     */
    private int getLayoutHeight() {
        int height = rootView.getHeight();
        if (height <= 0) {
            height = rootView.getResources().getDisplayMetrics().heightPixels;
        }
        if (height < containerHeight) {
            height = containerHeight;
        }

        return height;
    }

    /**
     * Builds the shrink set used by playHideAnimation in the order translate Y, frame top, X
     * shift, icon scale; playRetryAnimation depends on the X shift being third.
     */
    private ValueAnimator[] createShowAnimators() {
        int w1 = measureTextWidth(titleView1.getText(), titleView1.getPaint());
        int w2 = measureTextWidth(titleView2.getText(), titleView2.getPaint());
        int w = w1 > w2 ? w1 : w2;
        maxTextWidth = w;
        // The portal moves left by half the widest title plus 5dp, while the titles, through the Y
        // fields, move right by half the logo width plus 5dp; for example, a 200px title gives a
        // portal target X of -100 minus 5dp.
        TranslationBounds tr = new TranslationBounds();
        tr.startX = 0;
        tr.deltaX = -w/2 - DisplayUtils.dp2px(context,5.0F);
        tr.startY = 0;
        tr.deltaY = portalLayout.getLogoWidth()/2+ DisplayUtils.dp2px(context,5.0F);
        // Lifts the portal to the top of the container: with containerHeight 800 and an inner
        // height of 200, it ends at translationY -300.
        int portalTranslationY = containerHeight / 2 - portalLayout.getInnerHeight() / 2;

        ValueAnimator translate = createTranslationYAnimator((int)portalLayout.getTranslationY(), -portalTranslationY);
        ValueAnimator layoutHeight = createHeightAnimator(getLayoutHeight(), portalLayout.getInnerHeight());
        ValueAnimator textTranslate = createTranslationXAnimator(tr, true);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.61538464F);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.61538464F);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(iconView, new PropertyValuesHolder[]{
                sx, sy
        });

        return new ValueAnimator[]{
                translate, layoutHeight, textTranslate, scale
        };
    }

    /**
     * Results above 1 show the action and extra texts; 0 or 1 show the header and footer.
     */
    public void showResultState(int result) {

        if (portalLayout != null) {
            portalLayout.showLogo();
        }
        if (result > 1) {
            setTitles(PermissionGuideManager.getInstance(context).getGuideAction(), PermissionGuideManager.getInstance(context).getGuideExtra());
        } else {
            setTitles(PermissionGuideManager.getInstance(context).getGuideHeader(), PermissionGuideManager.getInstance(context).getGuideFooter());
        }
    }



    public void hideHint() {
        hintView.setVisibility(View.GONE);
    }
    public void resetPortal() {
        portalLayout.showLayout();
    }
    /**
     * Mode 1 shows the link and title texts; other modes show action and extra, the same pair
     * shown for a result above 1.
     */
    public void showScanState() {
        if(mode == 1) {
            setTitles(PermissionGuideManager.getInstance(context).getGuideLink(), PermissionGuideManager.getInstance(context).getGuideTitle());
        }else {
            setTitles(PermissionGuideManager.getInstance(context).getGuideAction(), PermissionGuideManager.getInstance(context).getGuideExtra());
        }
    }

    public void showRetryDescription() {
        setTitles(PermissionGuideManager.getInstance(context).getGuideSubtitle(), context.getString(R.string.one_key_retry_btn_text_description));
    }

    /**
     * Shows only the first status line, with the repair button text, and restarts its scan
     * animation; clearAnimation lets a running animation start over.
     */
    public void showRepairingText() {
        if (context == null) {
            context = ContextHolder.getInstance().getContext();
        }

        statusView1.setVisibility(View.VISIBLE);
        statusView2.setVisibility(View.INVISIBLE);
        statusView1.setText(PermissionGuideManager.getInstance(context).getGuideButtonText());
        statusView2.setText(PermissionGuideManager.getInstance(context).getGuideSubtitle()+"4");
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.accessibility_super_permission_scan_text);
        statusView1.clearAnimation();
        statusView1.startAnimation(anim);
    }

    public void stopPortalAnimation() {
        if (portalLayout != null) {
            portalLayout.stopWave();
        }
    }

    public void setLastResult(int result) {
        lastResult = result;
    }

    /**
     * Snaps the logo in and crossfades the titles to the subtitle and detail texts.
     */
    public void showResultAfterScan(int result) {

        if (portalLayout != null) {
            portalLayout.showLogoImmediately();
        }
            crossfadeTitles(PermissionGuideManager.getInstance(context).getGuideSubtitle(), PermissionGuideManager.getInstance(context).getGuideDetail());
    }

    /**
     * Steps above the colour count are ignored and step 0 or below uses the first colour; with at
     * least three colours, step 3 fades to scanColors[2] over one second. The step is then stored
     * as lastResult.
     */
    public void showStep(int step) {
        if (step > scanColors.length) {
            return;
        }
        int colorIndex = step - 1;
        if (colorIndex < 0) {
            colorIndex = 0;
        }
        animateBackground(scanColors[colorIndex], 1000, null);
        if (showWarning) {
            setTitles(null, context.getString(R.string.fix_introduce_warning_new, step));
        }
        setLastResult(step);
    }

    public void setResultFlag(boolean result) {
        resultFlag = result;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setStateListener(FixStateListener.FixState stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Animates the frame's top through ObjectAnimator and copies each value into its top margin,
     * so the frame's layout params must be RelativeLayout.LayoutParams; the end listener pins the
     * exact end value.
     */
    private ValueAnimator createHeightAnimator(final int startHeight, final int endHeight) {

        final ObjectAnimator resizeAnim = ObjectAnimator.ofInt(frameView, "top", new int[]{
                startHeight, endHeight
        });
        resizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int topMargin = ((Integer)valueAnimator.getAnimatedValue("top")).intValue();
                android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)frameView.getLayoutParams();
                params.topMargin = topMargin;
                frameView.requestLayout();
            }
        });

        resizeAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)frameView.getLayoutParams();
                params.topMargin = endHeight;
                frameView.requestLayout();
            }
        });

        return resizeAnim;

    }

    public void setResultCallback(OneKeyPermissionActivity.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Runs only the X shift, with zero duration, so the portal and titles jump to their
     * side-by-side places and the titles become visible.
     */
    public void playRetryAnimation() {
        ValueAnimator animators[] = createShowAnimators();
        if (animators != null && animators.length >= 3) {
            animators[2].setDuration(0).start();
        }
    }

    @Override
    public void onFixStateChanged(FixState state) {
        switch (state) {
            case READY:
                // READY sets the warning colour, stops the wave and crossfades the titles to the
                // scan result.
                animateBackground(COLOR_WARNING, 666, null);
                stopPortalAnimation();
                showResultAfterScan(lastResult);
                break;
            case REPAIRING:
                statusView1.setText(PermissionGuideManager.getInstance(context).getGuideBadge() + context.getString(R.string.scan_result_repairing_title, repairCount));
                statusView2.setText(PermissionGuideManager.getInstance(context).getGuideFlag());
                // A duration of 0 when showWarning is off makes the restore animators jump
                // straight to their end before RepairStep runs.
                startRepairing(false, showWarning ? 500 : 0);
                break;
            case REPAIROVER:
                // stateListener must be set first, because switching on a null enum throws
                // NullPointerException.
                handleStateAction(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onResult(resultFlag);
                    }
                }, stateListener);
                break;
            case MANUALLY:
                showScanState();
                stopPortalAnimation();
                if (portalLayout != null) {
                    portalLayout.showLogoImmediately();
                }
                animateBackground(COLOR_WARNING, 1000, null);
                break;
            case ALLSUCCESS:
                // Setting lastResult to 0 makes showResultState pick the header and footer.
                setLastResult(0);
                showResultState(lastResult);
                animateBackground(COLOR_SUCCESS, 1000, null);
                break;
            default:
                break;
        }
    }


    /**
     * Stops the wave and drops the singleton reference; a second call does nothing because
     * sInstance is already null.
     */
    public void release() {
        if (sInstance != null) {
            stopPortalAnimation();
            activity = null;
            sInstance = null;
        }
    }

    /**
     * Skips while a crossfade runs or while the views are missing, so overlapping calls are
     * dropped rather than queued.
     */
    public void crossfadeTitles(final String title1, final String title2) {
        if (isAnimating)
            return;
        if (portalLayout == null || hintView == null || titleView1 == null || titleView2 == null) {
            return;
        }
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(new float[]{
                1, 0
        });
        alphaAnimator.setDuration(400);
        // Reverse mode with one repeat plays alpha 1 to 0 to 1, 800ms in all, which matches the X
        // shift below.
        alphaAnimator.setRepeatMode(2);
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                hintView.setAlpha(alpha);
            }
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            // Swap the texts while the hint is fully faded out
            public void onAnimationRepeat(Animator animator) {
                setTitles(title1, title2);
            }
        });

        int w2 = measureTextWidth(title1, titleView1.getPaint());
        int w3 = measureTextWidth(title2, titleView2.getPaint());
        final int w = w2 > w3 ? w2 : w3;
        // The portal sits left by half the old width, so it moves by half the change: an old width
        // of 300px and a new one of 200px moves it 50px to the right.
        final int deltaWidth = (maxTextWidth - w)/2;
        maxTextWidth = w;
        final float transX = portalLayout.getTranslationX();
        ValueAnimator textTranslate = ValueAnimator.ofFloat(0, 1);

        textTranslate.setDuration(800);
        textTranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float offset = ((Float) valueAnimator.getAnimatedValue()).floatValue() * deltaWidth;
                portalLayout.setTranslationX(transX + offset);
            }
        });

        textTranslate.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
            }

            public void onAnimationStart(Animator animator) {
                // isAnimating is raised only once the set starts, and it is cleared on end or
                // cancel.
                isAnimating = true;
            }

            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{alphaAnimator, textTranslate});
        set.start();
    }

    /**
     * Forwards entrance events to listener; the repairing text appears once the reported duration
     * has passed, and the end starts a 567ms shrink.
     */
    public void playPortalCallbacks(final PortalAnimationLayout.AnimationListener listener, final OneKeyPermissionActivity.FinishCallback FinishCallback) {
        portalLayout.playEntrance(new PortalAnimationLayout.AnimationListener() {
            @Override
            public void onStart(long durition) {
                listener.onStart(durition);
                portalLayout.postDelayed(new Runnable() {
                    public void run() {
                        showRepairingText();
                    }
                }, durition);
            }

            @Override
            public void onEnd() {
                listener.onEnd();

                playHideAnimation(FinishCallback, 567);
            }
        });
    }

    /**
     * Shrinks the portal toward its compact top position with a decelerating set, blocks inner
     * clicks from the start and fades the circle over 600ms alongside it.
     */
    public void playHideAnimation(final OneKeyPermissionActivity.FinishCallback callback, int duration) {
        ValueAnimator animators[] = createShowAnimators();
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                if (callback != null)
                {
                    callback.onFinish();
                }
            }

            public void onAnimationStart(Animator animator) {
                portalLayout.setOnInnerClickListener(null);
            }
        });
        set.start();
        portalLayout.fadeCircle(600);
    }

    // Animates the root background color and mirrors it onto the content view
    public void animateBackground(int targetColor, long duration, final RepairAnimCallback callback) {
        // An equal colour returns at once, and the callback is never called.
        if (backgroundColor == targetColor)
            return;
        // Cancelling also fires the old listener's onAnimationEnd, so the old callback's onEnd
        // still runs.
        if (colorAnimator != null)
            colorAnimator.cancel();
        // Starting from backgroundColor, which tracks every frame, lets an interrupted fade
        // continue from its midway colour.
        colorAnimator = ObjectAnimator.ofInt(rootView, "backgroundColor", new int[] {
                backgroundColor, targetColor
        });
        colorAnimator.setDuration(duration);
        // ArgbEvaluator blends each channel separately; plain int interpolation of packed colours
        // would give wrong hues.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                backgroundColor = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                if (contentView != null) {
                    contentView.setBackgroundColor(backgroundColor);
                }
            }
        });
        colorAnimator.addListener(new AnimatorListenerAdapter(){

            public void onAnimationStart(Animator animator) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onEnd();
                }
            }

            public void onAnimationCancel(Animator animator1) {
            }

        });
        colorAnimator.start();
    }

    /**
     * Counts to 100 in one second with acceleration, then stops the wave, hides the circle and
     * shrinks the panel, hiding both status lines when done; the runnable runs at once, not after
     * the count.
     */
    private void runRepairEnd(Runnable runnable) {
        startCountAnimation(100, 1000, new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {
                stopPortalAnimation();
                portalLayout.hideCircle();
                playHideAnimation(new OneKeyPermissionActivity.FinishCallback() {

                    public void onFinish() {
                        statusView1.setVisibility(View.GONE);
                        statusView2.setVisibility(View.GONE);
                    }
                }, 850);

            }
        }, new AccelerateInterpolator(), false);

        if (runnable != null) {
            runnable.run();
        }
    }
    /**
     * Returns interpolate steps from color1 to color2, opaque, leaving out color1 and ending on
     * color2; 0 steps counts as 1. For example, red going from 0 to 100 in 4 steps gives 25, 50,
     * 75 and 100.
     */
    public int[] interpolateColors(int color1, int color2, int interpolate) {
        if (interpolate == 0) {
            interpolate = 1;
        }
        int colorsArray[] = new int[interpolate];
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        float deltaR = ((r2 - r1) * 1.0f) / interpolate;
        float deltaG = ((g2 - g1) * 1.0f) / interpolate;
        float deltaB = ((b2 - b1) * 1.0f) / interpolate;

        for (int k = 1; k <= interpolate; k++) {
            colorsArray[k-1] = Color.argb(255, (int)(r1 + k * deltaR),
                    (int)(g1 + k * deltaG),
                    (int)(b1 + k * deltaB));
        }
        return  colorsArray;
    }
    /**
     * Restores the expanded layout with an accelerating set and calls the callback when it ends; a
     * duration of 0 makes it jump.
     */
    public void playShowAnimation(final OnStepFinishCallback callback, int duration) {

        ValueAnimator animators[] = createHideAnimators();
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {

                if (callback != null) {
                    callback.onFinished();
                }

            }
        });

        set.start();

    }
    /**
     * Reverses createShowAnimators: the portal drops from the raised offset to minus half its
     * inner height, the frame grows back, the portal returns to X 0, the titles go to X 0 while
     * hidden, and the icon scales back to 1.
     */
    public ValueAnimator[] createHideAnimators() {
        TranslationBounds tr = new TranslationBounds();
        tr.startX = (int)portalLayout.getTranslationX();
        // deltaX is the target X; createTranslationXAnimator subtracts startX, so a startX of -120
        // moves the portal 120px back to 0.
        tr.deltaX = 0;
        int portalTranslationY = -(containerHeight / 2 - portalLayout.getInnerHeight() / 2);

        ValueAnimator translate = createTranslationYAnimator(portalTranslationY, -portalLayout.getInnerHeight() / 2);
        ValueAnimator layoutHeight = createHeightAnimator(portalLayout.getInnerHeight(), getLayoutHeight());
        ValueAnimator textTranslate = createTranslationXAnimator(tr, false);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0.61538464F, 1.0F);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 0.61538464F, 1.0F);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(iconView, new PropertyValuesHolder[]{
                sx, sy
        });

        return new ValueAnimator[]{
                translate, layoutHeight, textTranslate, scale
        };
    }
    /**
     * Moves the portal's translationY linearly on each frame and pins endY when finished.
     */
    private ValueAnimator createTranslationYAnimator(int startY, final int endY)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[] {
                startY, endY
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float translateY = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                portalLayout.setTranslationY(translateY);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                portalLayout.setTranslationY(endY);
            }
        });
        return animator;

    }

    /**
     * bounds.deltaX and deltaY are end positions; startX and deltaX drive the portal's X, while
     * startY and deltaY drive both titles' X. When effectPortal is true the titles are shown at
     * the end; when false they are hidden at the start.
     */
    private ValueAnimator createTranslationXAnimator(final TranslationBounds bounds, final boolean effectPortal)
    {
        final int deltaX = bounds.deltaX - bounds.startX;
        final int deltaY = bounds.deltaY - bounds.startY;
        ValueAnimator animator = ValueAnimator.ofFloat(new float[] {
                0, 1
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = ((Float)valueAnimator.getAnimatedValue()).floatValue();
                float offset = fraction * deltaX;
                portalLayout.setTranslationX(bounds.startX + offset);
                titleView1.setTranslationX(bounds.startY + fraction * deltaY);
                titleView2.setTranslationX(bounds.startY + fraction * deltaY);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            // Routing cancel to end puts the views at their final places even when the animation
            // is interrupted.
            public void onAnimationCancel(Animator animator) {
                onAnimationEnd(animator);
            }

            public void onAnimationEnd(Animator animator) {

                portalLayout.setTranslationX(bounds.startX + deltaX);
                titleView1.setTranslationX(bounds.startY + deltaY);
                titleView2.setTranslationX(bounds.startY + deltaY);
                if(effectPortal){
                    titleView1.setVisibility(View.VISIBLE);
                    titleView2.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationStart(Animator animator) {

                if(!effectPortal){
                    titleView1.setVisibility(View.INVISIBLE);
                    titleView2.setVisibility(View.INVISIBLE);
                }
            }
        });

        return animator;
    }
    /**
     * Resets the count to 0 and shows the circle before restoring the layout, so the count in
     * RepairStep starts from 0.
     */
    private void startRepairing(boolean flag, int delay) {
        statusView1.setVisibility(View.VISIBLE);
        statusView2.setVisibility(View.VISIBLE);
        repairCount = 0;
        portalLayout.showCircle();
        playShowAnimation(new RepairStep(this, flag), delay);
    }

    /**
     * Only MANUALLY and ALLSUCCESS finish the panel and run the runnable; any other state leaves
     * it unrun.
     */
    private void handleStateAction(Runnable runnable, FixState state) {
        switch (state) {
            case MANUALLY:
                showScanState();
                runManualEnd(runnable);
                break;
            case ALLSUCCESS:
                showResultState(lastResult);
                runRepairEnd(runnable);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty title leaves that view's text as it was, so one line can change alone, as
     * showStep does.
     */
    public void setTitles(String title1, String title2) {
        if (titleView1 != null && !StringUtils.isEmpty(title1)) {
            titleView1.setText(title1);
        }

        if (titleView2 != null && !StringUtils.isEmpty(title2)) {
            titleView2.setText(title2);
        }
    }

    /**
     * Measures one-line width by laying the text out at the wrap limit; text that wraps reports
     * the full limit, and empty text reports 0.
     */
    private int measureTextWidth(CharSequence charsequence, TextPaint textpaint)
    {
        if (TextUtils.isEmpty(charsequence)) {
            return 0;
        }

        if (textWidthLimit <= 0) {
            textWidthLimit = rootView.getResources().getDisplayMetrics().widthPixels;
        }

        int width = 0;
        StaticLayout layout = new StaticLayout(charsequence, textpaint, textWidthLimit, Layout.Alignment.ALIGN_NORMAL, 0.0F, 0.0F, true);
        if (layout.getLineCount() > 1) {
            width = textWidthLimit;
        }
        else {
            width = (int) layout.getLineWidth(0);
        }
        return width;
    }

    /**
     * Cancels the count, so RepairEndListener's guard stops the chain, then shrinks the panel at
     * once; the runnable runs without waiting.
     */
    private void runManualEnd(Runnable runnable) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        stopPortalAnimation();
        portalLayout.hideCircle();

        playHideAnimation(new OneKeyPermissionActivity.FinishCallback() {
            public void onFinish() {
                statusView1.setVisibility(View.GONE);
                statusView2.setVisibility(View.GONE);
            }
        }, 850);

        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Counts from the current repairCount to targetCount over duration, cancelling the previous
     * count first; the listener gets the end callbacks, and a null interpolator keeps the default.
     */
    final void startCountAnimation(int targetCount, int duration, AnimatorListenerAdapter animatorListenerAdapter, Interpolator interpolator, final boolean animate) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(new int[] {
                repairCount, targetCount
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int count = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // The shown count never goes backwards
                if (count > repairCount) {
                    repairCount = count;
                }
                // Refreshed on each frame from repairCount, so a target below the current count,
                // such as 50 after 70, keeps showing 70.
                statusView1.setText(PermissionGuideManager.getInstance(context).getGuideBadge() + context.getString(R.string.scan_result_repairing_title, repairCount));
            }

        });
        if(animatorListenerAdapter != null) {
            progressAnimator.addListener(animatorListenerAdapter);
        }
        if (interpolator != null) {
            progressAnimator.setInterpolator(interpolator);
        }
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }
    public void setWarning(boolean showWarning) {
        this.showWarning = showWarning;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Called by playShowAnimation when its restore set ends.
     */
    public static interface OnStepFinishCallback {
        public abstract void onFinished();
    }

    /**
     * Fired at the start and end of a background fade; the end also fires on cancel.
     */
    public static interface RepairAnimCallback {
        public abstract void onStart();

        public abstract void onEnd();
    }

    /**
     * Offsets for createTranslationXAnimator; the defaults of 0 leave the titles at X 0.
     */
    class TranslationBounds {
        public void reset() {
            startX = 0;
            deltaX = 0;
            startY = 0;
            deltaY = 0;
        }

        public int startX;//start x pos
        public int deltaX;
        public int startY;
        public int deltaY;

        TranslationBounds() {
        }

    }


}
