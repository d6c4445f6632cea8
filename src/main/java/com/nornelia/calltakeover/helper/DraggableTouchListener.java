/*
 * Drags the answer or end-call button within a box around its starting bounds. On release it
 * either triggers the call action or snaps the button back. onTouch tracks raw touch positions and
 * feeds a VelocityTracker. On down it records the view's start bounds, on move it shifts the view
 * by raw deltas, and on up it decides among tap, action and snap-back. Drag start, move, end and
 * cancel are reported to the CallSwipeController only for the answer button.
 */
package com.nornelia.calltakeover.helper;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;

import com.nornelia.calltakeover.R;
import com.nornelia.calltakeover.incallui.CallSwipeController;
import com.cmcm.cmshow.base.display.DisplayUtils;

public class DraggableTouchListener implements View.OnTouchListener {


    private int lastRawX;
    private int lastRawY;

    private int originLeft;
    private int originTop;
    private int originBottom;
    private int originRight;

    private int parentBottom;

    private VelocityTracker velocityTracker;

    private int pointerId;
    /**
     * Horizontal give on each side of the start bounds; dismissDistance is the vertical give above
     * and below. Both are converted from dp to pixels.
     */
    private int sideSlop = DisplayUtils.dipToPx(40.0F);
    private int dismissDistance = DisplayUtils.dipToPx(100.0F);


    private int minFlingVelocity;
    private int tapSlop;

    private CallSwipeController controller;

    public DraggableTouchListener(CallSwipeController controller) {
        this.controller = controller;
        this.tapSlop = controller.getTapSlop();
        this.minFlingVelocity = controller.getMinFlingVelocity();
    }

    private void notifyDragStarted() {
        controller.onDragStarted();
    }

    private void notifyDragEnded() {
        controller.onDragEnded();
    }

    private void notifyDragMoved() {
        controller.onDragMoved();
    }

    private void notifyDragCancelled() {
        controller.onDragCancelled();
    }

    private int downRawX;
    private int downRawY;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because v.layout moves the view, which would shift
        // view-relative coordinates during the drag.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = MotionEventCompat.getPointerId(event, 0);
                if (v.getId() == R.id.answer_call) {
                    // cancel any earlier drag before starting a new one
                    notifyDragCancelled();
                    notifyDragStarted();
                    if (v.getId() == R.id.answer_call) {
                        notifyDragMoved();
                    }
                }
                // An originLeft of 0 means the bounds are not captured. It is reset to 0 after a
                // drag ends or is cancelled, so the next down re-reads the resting bounds rather
                // than a dragged position.
                if (originLeft == 0) {
                    originLeft = v.getLeft();
                    originTop = v.getTop();
                    originRight = v.getRight();
                    originBottom = v.getBottom();
                    parentBottom = ((ViewGroup) v.getParent()).getHeight();
                }
                lastRawX = rawX;
                lastRawY = rawY;
                downRawX = rawX;
                downRawY = rawY;
                break;

            case MotionEvent.ACTION_MOVE:
                int offsetX = rawX - lastRawX;
                int offsetY = rawY - lastRawY;

                int left = v.getLeft() + offsetX;
                int top = v.getTop() + offsetY;
                int right = v.getRight() + offsetX;
                int bottom = v.getBottom() + offsetY;

                // The moved bounds are applied only when they stay within sideSlop and
                // dismissDistance of the start and the bottom stays inside the parent. Otherwise
                // this step is dropped, but lastRaw still advances. Example at 3x density:
                // sideSlop is 120 px, so with originLeft 200 the left edge may go down to 80.
                if (left >= originLeft - sideSlop && top >= originTop - dismissDistance) {
                    if (right <= originRight + sideSlop && bottom <= originBottom + dismissDistance && bottom <= parentBottom) {
                        v.layout(left, top, right, bottom);
                    }
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                int dx = downRawX - rawX;
                int dy = downRawY - rawY;
                // The tap test uses total travel since down: a move of 3 px by 4 px is 5 px, which
                // counts as a click if tapSlop is at least 5.
                if (Math.sqrt(dx * dx + dy * dy) <= tapSlop) {
                    v.performClick();
                    return true;
                }
                VelocityTracker velocity = velocityTracker;
                // Velocity is in pixels per second for the gesture's first pointer; isAtRest means
                // both axes are at or below minFlingVelocity.
                velocity.computeCurrentVelocity(1000);
                int velocityXForPointer = (int) VelocityTrackerCompat.getXVelocity(velocity, pointerId);
                int velocityYForPointer = (int) VelocityTrackerCompat.getYVelocity(velocity, pointerId);
                boolean isAtRest = Math.abs(velocityXForPointer) <= minFlingVelocity && Math.abs(velocityYForPointer) <= minFlingVelocity;
                // dragged near the edge of the allowed area or flung: trigger the action, otherwise snap back
                if (v.getLeft() <= originLeft - sideSlop + tapSlop || v.getTop() <= originTop - dismissDistance + tapSlop
                        || v.getRight() >= originRight + sideSlop - tapSlop || v.getBottom() >= originBottom + dismissDistance - tapSlop || !isAtRest) {

                    // Example trigger: with originTop 1000, dismissDistance 300 and tapSlop 24, a
                    // top at or above 724 fires the action even at rest. Only the two button ids
                    // act; any other view stays where it was dropped.
                    if (v.getId() == R.id.answer_call) {
                        controller.answerCall(0, controller.getContext());
                    } else if (v.getId() == R.id.end_call) {
                        controller.endCall(controller.getContext());
                    }
                } else {
                    v.layout(originLeft, originTop, originRight, originBottom);
                    if (v.getId() == R.id.answer_call) {
                        notifyDragEnded();
                    }
                }
                originLeft = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                v.layout(originLeft, originTop, originRight, originBottom);
                if (v.getId() == R.id.answer_call) {
                    notifyDragEnded();
                }
                originLeft = 0;
                break;
            default:
                break;
        }
        // Every event is consumed, so the view gets no normal click handling apart from the
        // performClick issued for a tap.
        return true;
    }
}
