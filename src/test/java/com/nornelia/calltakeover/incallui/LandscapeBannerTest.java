package com.nornelia.calltakeover.incallui;

import android.content.Context;
import android.os.SystemClock;
import android.telecom.Call;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nornelia.calltakeover.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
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

    /** The call ends, and the banners with it; then the process: Telecom unbinds the in-call service. */
    @After
    public void tearDown() throws Exception {
        telecom.update("1", Call.STATE_DISCONNECTED, NUMBER);
        AppProcess.endProcesses();
    }
    private static final String NUMBER = "13800000000";

    /** Lets the display run its frames for the given time. */
    static void frames(int millis) {
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private TestTelecom telecom;
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // The banners animate for as long as they show: frames come only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        telecom = TestTelecom.start();
        windows = Shadow.extract(telecom.app.getSystemService(Context.WINDOW_SERVICE));
    }

    /** A call rings: the big banner shows it instead of the call screen, and slides in. */
    private View ringingBanner() throws Exception {
        telecom.add("1", Call.STATE_RINGING, NUMBER);
        assertNull(telecom.nextStartedActivity());
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        View big = shown.get(0);
        TextView title = big.findViewById(R.id.txt_title);
        assertEquals(NUMBER, title.getText().toString().replaceAll("\\D", ""));
        frames(500);
        return big;
    }

    private static void touch(View view, int action, long downTime, long offset, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, 100, y, 0));
    }

    @Test
    public void theBigBannerShowsARingingCallSwipesUpIntoTheSmallOneAndBothGoWhenTheCallEnds() throws Exception {
        View big = ringingBanner();

        // Once it has slid in, an upward swipe sends it away and the small banner takes its place.
        View content = big.findViewById(R.id.layout_root);
        long t = SystemClock.uptimeMillis();
        touch(content, MotionEvent.ACTION_DOWN, t, 0, 60);
        touch(content, MotionEvent.ACTION_MOVE, t, 50, 30);
        touch(content, MotionEvent.ACTION_UP, t, 100, 0);
        frames(700);
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        assertNotNull(shown.get(0).findViewById(R.id.layout_root));
        assertTrue(shown.get(0) != big);

        telecom.update("1", Call.STATE_DISCONNECTED, NUMBER);
        assertEquals(0, windows.getViews().size());
    }

    /** A tap, with no move between down and up, opens the call screen in the banner's place. */
    @Test
    public void aTapOnTheBigBannerOpensTheCallScreen() throws Exception {
        View content = ringingBanner().findViewById(R.id.layout_root);
        long t = SystemClock.uptimeMillis();
        touch(content, MotionEvent.ACTION_DOWN, t, 0, 60);
        touch(content, MotionEvent.ACTION_UP, t, 80, 60);
        frames(700);

        assertEquals(0, windows.getViews().size());
        assertEquals(InCallActivity.class.getName(), telecom.nextStartedActivity().getComponent().getClassName());
    }

    /** Answered from the banner, the call gets its call screen, where it can be hung up. */
    @Test
    public void answeringOnTheBigBannerOpensTheCallScreen() throws Exception {
        ringingBanner().findViewById(R.id.layout_answer).performClick();

        assertEquals(Collections.singletonList("answerCall [1, 0]"), telecom.requests);
        assertEquals(0, windows.getViews().size());
        assertEquals(InCallActivity.class.getName(), telecom.nextStartedActivity().getComponent().getClassName());
    }
}
