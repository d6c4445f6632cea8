package com.nornelia.calltakeover.incallui;

import android.content.Intent;
import android.content.res.Configuration;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import com.cmcm.common.utils.ActivityLauncher;
import com.nornelia.calltakeover.incallui.util.BigCallShowManager;
import com.nornelia.calltakeover.incallui.util.SmallCallShowManager;

/**
 * The default dialer's in-call service: Telecom binds it while there are calls and hands each call
 * to it. It passes the calls and the audio state to CallSessionManager, brings up the call screen
 * for a new call (the landscape banner instead for a ringing call over a landscape screen), and
 * takes the banners away once no call is left.
 */
public class InCallServiceImpl extends InCallService {

    @Override
    public void onCreate() {
        super.onCreate();
        CallSessionManager.attach(this);
    }

    @Override
    public void onDestroy() {
        CallSessionManager.detach();
        super.onDestroy();
    }

    @Override
    public void onCallAdded(Call call) {
        CallSessionManager manager = CallSessionManager.getInstance();
        manager.onCallAdded(call);
        CallItem current = manager.getCurrentCall();
        if (current == null) {
            return;
        }
        if (current.isRinging()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BigCallShowManager.BigCallShowHolder.INSTANCE.addWindow();
            return;
        }
        Intent intent = CallActions.getInstance().buildCallScreenIntent(false, current.isOutgoing());
        if (intent != null) {
            ActivityLauncher.startActivity(this, intent);
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        CallSessionManager manager = CallSessionManager.getInstance();
        manager.onCallRemoved(call);
        if (!manager.hasCalls()) {
            BigCallShowManager.BigCallShowHolder.INSTANCE.removeWindow();
            SmallCallShowManager.SmallCallShowHolder.INSTANCE.removeWindow();
        }
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        CallSessionManager.getInstance().onAudioStateChanged(audioState);
    }
}
