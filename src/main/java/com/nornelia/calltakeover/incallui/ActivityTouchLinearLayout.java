/*
 * Records where each touch starts: on every ACTION_DOWN that reaches this layout it stores the raw
 * screen coordinates in TouchTracker. It never intercepts, so child views still receive the whole
 * gesture.
 */
package com.nornelia.calltakeover.incallui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ActivityTouchLinearLayout extends LinearLayout {


    public ActivityTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 保存摸点的位置
            TouchTracker.getInstance().saveTouchPoint((int) ev.getRawX(), (int) ev.getRawY());
        }
        return false;
    }


}
