package com.cmcm.permission.sdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.permission.sdk.util.DisplayUtils;

public class WaveView extends View {
    private int maxRadius, alpha;
    private Paint paint;
    private float[] progress;
    private ValueAnimator[] animators;
    private boolean animating;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The rings grow to 130dp in radius.
        maxRadius = DisplayUtils.dp2px(context, 130);
        alpha = 145;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        animators = new ValueAnimator[2];
        progress = new float[animators.length];
    }

    public void start() {
        setVisibility(VISIBLE);
        // Fresh arrays start every ring at progress 0.
        animators = new ValueAnimator[2];
        progress = new float[animators.length];
        for (int i = 0; i < animators.length; i++) {
            ValueAnimator animator = createAnimator();
            // The second ring starts 400ms after the first, so the two rings are staggered.
            animator.setStartDelay(i * 400);
            final int finalIndex = i;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This only stores the value; redraws come from the postInvalidate loop in
                    // onDraw while animating is set.
                    progress[finalIndex] = (float) animation.getAnimatedValue();
                }
            });
            animators[i] = animator;
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {

            private int layerType;

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // The current layer type is saved so end or cancel can restore it after the
                // hardware layer.
                layerType = getLayerType();

                // 开启硬件加速
                setLayerType(LAYER_TYPE_HARDWARE, null);

                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;

                // 关闭硬件加速
                setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

                // 关闭硬件加速
                setLayerType(layerType, null);
            }
        });
        set.start();
    }

    private ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        // 20 repeats means 21 runs of 1500ms each, about 31.5s per ring plus its start delay.
        animator.setRepeatCount(20);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        return animator;
    }

    public void stop() {
        animating = false;
        // After construction the array always has two slots, so the view is always hidden here.
        if (animators.length > 0) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // end() jumps each animator to its final value 1, which draws with alpha 0.
                    animator.end();
                }
            }
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        for (float progress : progress) {
            // Alpha peaks mid-way: at progress 0.5 it is 145 * 0.5 ≈ 72, and it falls to 0 at both
            // 0 and 1.
            paint.setAlpha((int) (alpha * Math.min(1 - progress, progress)));
            canvas.drawCircle(cx, cy, maxRadius * progress, paint);
        }
        if (animating) {
            // The view redraws every frame until start's listener or stop() clears animating.
            postInvalidate();
        }
    }
}
