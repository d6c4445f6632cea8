package com.cmcm.permission.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ToggleView extends View {

    private static final String TAG = "ToggleView";

    private Paint thumbPaint;
    private Paint trackPaint;
    private Paint ringPaint;

    private boolean checked;
    private boolean locked;
    private float coef;

    private int activeColor;
    private float density;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(0xFFB0B0B0);
        thumbPaint.setShadowLayer(5, 3, 3, 0x80000000);
        // On many API levels a shadow layer on shapes other than text is drawn only by software
        // rendering, so the view uses a software layer with the thumb paint.
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);

        trackPaint = new Paint();
        trackPaint.setColor(0xFF868686);

        ringPaint = new Paint();
        ringPaint.setColor(0x7787D065);

        activeColor = 0xFFB0B0B0;

        density = getResources().getDisplayMetrics().density;
    }

    public void reset() {
        checked = false;
        locked = false;
        coef = 0.0f;
        thumbPaint.setColor(0xFFB0B0B0);
        trackPaint.setColor(0xFF868686);
        invalidate();
    }

    public void check() {
        checked = true;
        coef = 0.0f;
    }
    public void lock(){
        locked = true;
    }
    public float getCoef() {
        return coef;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();
        // These colors are applied on every draw while checked and stay until reset() restores
        // them; check() itself does not invalidate.
        if (checked) {
            trackPaint.setColor(0xFF5BA547);
            thumbPaint.setColor(0xFF87D065);
        }
        // With density 2 and width 100px: r = 20, track ends at 30 and 70, track thickness 20,
        // thumb radius 20 / 1.2 ≈ 16.7.
        float r = 10 * density;
        float radius = r / 2f;
        float top = (h - r) / 2f;
        float summary = 20 * density;
        float lineLeft = (w - summary) / 2f;
        canvas.drawCircle(lineLeft, h / 2f, radius, trackPaint);
        canvas.drawCircle(w - lineLeft, h / 2f, radius, trackPaint);
        canvas.drawRect(lineLeft, top, w - lineLeft, h - top, trackPaint);
        // coef runs from 0 to 1 and moves the thumb centre from the left track end to the right
        // one: in the example, coef 1 gives offset 40 and centre 70.
        float offset = coef * (w - lineLeft * 2);
        canvas.drawCircle(lineLeft + offset, h / 2f, r / 1.2f, thumbPaint);
        if (checked&&!locked) {
            // The ring grows to 2r while fading, with alpha scaled from activeColor's top byte:
            // 255 at coef 0.5 gives a = 128.
            float alpha = 1.f - coef;
            int a = Math.round((activeColor >>> 24) * alpha);
            ringPaint.setColor((a << 24) | (activeColor & 0xFFFFFF));
            canvas.drawCircle(w / 2f, h / 2f, 2 * r * coef, ringPaint);
        }
    }

    public void setCoef(float coef) {
        this.coef = coef;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
