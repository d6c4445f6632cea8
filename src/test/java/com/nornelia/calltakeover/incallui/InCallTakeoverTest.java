package com.nornelia.calltakeover.incallui;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.kvideoview.player.KVideoView;
import com.nornelia.callershow.CallShowFileManager;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.calltakeover.R;
import com.nornelia.happycookies.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming calls handed over by Telecom to the default dialer's in-call service. */
@RunWith(RobolectricTestRunner.class)
public class InCallTakeoverTest {
    private static final String NUMBER = "13800000000";

    /** Drags a view up by 100dp, as far as the answer screen lets it go, as a finger does. */
    static void dragUp(View v) {
        int dy = (int) (100 * v.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void aRingingCallShowsTheCallerOverItsCallShowAndIsAnsweredOrDeclinedByDraggingItsButtons() throws Exception {
        // The caller has a call show, which plays while the call rings.
        AppProcess.start(RuntimeEnvironment.getApplication().getPackageName() + ":service");
        CallShowEntity show = new CallShowEntity();
        show.setShow_id("s1");
        show.setShow_type(1);
        CallShowCache.getInstance().saveSettingForPhone(NUMBER, show, null, 1);
        File video = new File(CallShowFileManager.getVideoPathByType(1, "s1"));
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        TestTelecom telecom = TestTelecom.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(telecom.app, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowWindowManagerImpl windows = Shadow.extract(telecom.app.getSystemService(Context.WINDOW_SERVICE));

        telecom.add("1", Call.STATE_RINGING, NUMBER);
        shadowOf((TelephonyManager) telecom.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        InCallActivity activity = Robolectric.buildActivity(InCallActivity.class, telecom.nextStartedActivity())
                .setup().get();
        TestTelecom.idle();

        // No overlay covers the call screen: the show's video plays on it, behind its controls.
        assertEquals(Collections.singletonList(activity.getWindow().getDecorView()), windows.getViews());
        ViewGroup showArea = activity.findViewById(R.id.layout_call_show);
        assertTrue(((ViewGroup) showArea.getChildAt(0)).getChildAt(0) instanceof KVideoView);
        TextView name = activity.findViewById(R.id.txt_caller_name);
        assertEquals(NUMBER, name.getText().toString().replaceAll("\\D", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_answer_screen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_hang_up).getVisibility());

        dragUp(activity.findViewById(R.id.answer_call));
        assertEquals(Arrays.asList("answerCall [1, 0]"), telecom.requests);
        telecom.update("1", Call.STATE_ACTIVE, NUMBER);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_answer_screen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_hang_up).getVisibility());
        assertEquals(0, showArea.getChildCount());

        // A second call rings during the first: the answer screen is back, and its decline button rejects it.
        telecom.add("2", Call.STATE_RINGING, "10086");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_answer_screen).getVisibility());
        dragUp(activity.findViewById(R.id.end_call));
        assertEquals(Arrays.asList("answerCall [1, 0]", "rejectCall [2, false, null]"), telecom.requests);
    }
}
