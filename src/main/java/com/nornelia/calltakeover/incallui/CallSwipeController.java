package com.nornelia.calltakeover.incallui;

import android.content.Context;

/**
 * The answer screen behind DraggableTouchListener: its touch limits, what the answer button's drag
 * shows, and what the answer and decline buttons do when dragged away.
 */
public interface CallSwipeController {
    int getTapSlop();

    int getMinFlingVelocity();

    void onDragStarted();

    void onDragEnded();

    void onDragMoved();

    void onDragCancelled();

    void answerCall(int uiType, Context context);

    void endCall(Context context);

    Context getContext();
}
