package com.nornelia.calltakeover.incallui;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.nornelia.calltakeover.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.nornelia.happycookies.AppProcess;

@RunWith(RobolectricTestRunner.class)
public class TouchTrackerTest {

    /** The call ends with the process: Telecom unbinds the in-call service. */
    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void aTouchOnTheCallScreenIsRecordedWhereItWentDown() throws Exception {
        TestTelecom.start();
        // The dial screen: this app is the default dialer and so answers DIAL.
        InCallActivity activity = Robolectric.buildActivity(InCallActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))).setup().get();
        assertTrue(activity.isDialpadVisible());
        assertEquals("10086", ((TextView) activity.findViewById(R.id.txt_dialpad_digits)).getText().toString());

        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 200, 0));
        assertEquals(new Point(120, 200), TouchTracker.getInstance().getTouchPoint());
    }
}
