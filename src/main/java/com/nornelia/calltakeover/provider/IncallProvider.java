/*
 * Static factories for the in-call screen's intent, presenters, timer handler, state listener and
 * action handler. Every method here returns null, so each caller has to treat a null result as the
 * feature being absent.
 */
package com.nornelia.calltakeover.provider;

import android.content.Context;
import android.content.Intent;

import com.nornelia.calltakeover.incallui.CallCardPresenter;
import com.nornelia.calltakeover.incallui.CallTimerHandler;
import com.nornelia.calltakeover.incallui.InCallPresenter;
import com.nornelia.calltakeover.incallui.action.CallActionHandler;

public class IncallProvider {

    public static  Intent getInCallIntent(Context context) {
        return null;
    }

    public static  InCallPresenter.InCallStateListener getInCallStateListener() {
        return null;
    }

    public static  CallCardPresenter createCallCardPresenter(Context context, CallCardPresenter.CallCardListener listener) {
        return null;
    }

    public static  CallTimerHandler getCallTimerHandler(Context context) {
        return null;
    }

    public static  Intent getDialerIntent(Context context) {
        return null;
    }

    public static CallActionHandler getCallActionHandler(Context context) {
        return null;
    }
}
