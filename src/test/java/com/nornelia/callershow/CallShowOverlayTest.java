package com.nornelia.callershow;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.kvideoview.player.KVideoView;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.callershow.phonestate.CallStateMonitor;
import com.nornelia.callershow.phonestate.NoopCallStateCallback;
import com.nornelia.happycookies.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An incoming call, delivered as TelephonyManager delivers call states, with the process set up as at start. */
@RunWith(RobolectricTestRunner.class)
public class CallShowOverlayTest {
    private static final String NUMBER = "13800000000";

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void aRingingNumberWithASettingGetsItsVideoOverTheScreenUntilTheCallEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProcess.start(app.getPackageName() + ":service");
        CallShowEntity show = new CallShowEntity();
        show.setShow_id("s7");
        show.setShow_type(1);
        CallShowCache.getInstance().saveSettingForPhone(NUMBER, show, null, 1);
        File video = new File(CallShowFileManager.getVideoPathByType(1, "s7"));
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(0, windows.getViews().size());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        ViewGroup overlay = (ViewGroup) shown.get(0);
        assertEquals(KVideoView.STATE_PREPARED, ((KVideoView) overlay.getChildAt(0)).getStatus());
        TextView number = overlay.getChildAt(1).findViewById(R.id.tv_phone_num);
        assertEquals(NUMBER, number.getText().toString().replaceAll("\\D", ""));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void listenersSeeTheCallStateThatTheSystemReports() {
        Application app = RuntimeEnvironment.getApplication();
        AppProcess.start(app.getPackageName() + ":service");
        List<Integer> states = new ArrayList<>();
        CallStateMonitor.getInstance().addListener(new NoopCallStateCallback() {
            @Override
            public void onCallStateChanged(Context context, int state) {
                states.add(state);
            }
        });
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // an incoming call answered and hung up, then an outgoing call
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(Arrays.asList(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
                TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK,
                TelephonyManager.CALL_STATE_IDLE), states);
    }
}
