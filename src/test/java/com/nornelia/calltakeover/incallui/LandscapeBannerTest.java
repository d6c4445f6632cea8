package com.nornelia.calltakeover.incallui;

import android.content.Context;
import android.os.SystemClock;
import android.telecom.Call;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nornelia.calltakeover.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.nornelia.happycookies.AppProcess;

/** A call that rings while the screen is in landscape gets the banners instead of the call screen. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeBannerTest {

    /** The call ends with the process: Telecom unbinds the in-call service. */
    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }
    private static final String NUMBER = "13800000000";

    /** Lets the display run its frames for the given time. */
    static void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theBigBannerShowsARingingCallSwipesUpIntoTheSmallOneAndBothGoWhenTheCallEnds() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // The banners animate for as long as they show: frames come only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        TestTelecom telecom = TestTelecom.start();
        ShadowWindowManagerImpl windows = Shadow.extract(telecom.app.getSystemService(Context.WINDOW_SERVICE));

        telecom.add("1", Call.STATE_RINGING, NUMBER);
        assertNull(telecom.nextStartedActivity());
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        View big = shown.get(0);
        TextView title = big.findViewById(R.id.txt_title);
        assertEquals(NUMBER, title.getText().toString().replaceAll("\\D", ""));

        // Once it has slid in, an upward swipe sends it away and the small banner takes its place.
        frames(500);
        View content = big.findViewById(R.id.layout_root);
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 30, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 0, 0));
        frames(700);
        shown = windows.getViews();
        assertEquals(1, shown.size());
        assertNotNull(shown.get(0).findViewById(R.id.layout_root));
        assertTrue(shown.get(0) != big);

        telecom.update("1", Call.STATE_DISCONNECTED, NUMBER);
        assertEquals(0, windows.getViews().size());
    }
}
