package com.nornelia.calltakeover.incallui;

import android.Manifest;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.View;

import com.nornelia.calltakeover.R;
import com.nornelia.calltakeover.incallui.recorder.AudioRecorder;
import com.nornelia.calltakeover.incallui.widget.CheckableLabeledButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import com.nornelia.happycookies.AppProcess;

/** The button row of the call screen during an answered call. */
@RunWith(RobolectricTestRunner.class)
public class CallButtonsTest {

    /** The call ends with the process: Telecom unbinds the in-call service. */
    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }
    private static final String NUMBER = "13800000000";

    @Test
    public void theButtonRowRoutesMutesHoldsShowsTheDialpadAddsACallAndRecords() throws Exception {
        TestTelecom telecom = TestTelecom.start();
        shadowOf(telecom.service).setCanAddCall(true);
        telecom.audio(false, CallAudioState.ROUTE_EARPIECE, CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER);
        telecom.add("1", Call.STATE_ACTIVE, NUMBER, Call.Details.CAPABILITY_HOLD);
        InCallActivity activity = Robolectric.buildActivity(InCallActivity.class, telecom.nextStartedActivity())
                .setup().get();
        CheckableLabeledButton speaker = activity.findViewById(R.id.audioButton);
        CheckableLabeledButton mute = activity.findViewById(R.id.muteButton);
        CheckableLabeledButton hold = activity.findViewById(R.id.holdButton);
        CheckableLabeledButton record = activity.findViewById(R.id.recordButton);
        assertTrue(hold.isEnabled());
        assertTrue(activity.findViewById(R.id.addButton).isEnabled());

        // Each click asks Telecom; the button follows the state Telecom then reports.
        speaker.performClick();
        mute.performClick();
        hold.performClick();
        assertEquals(Arrays.asList("setAudioRoute [8, null]", "mute [true]", "holdCall [1]"), telecom.requests);
        telecom.audio(true, CallAudioState.ROUTE_SPEAKER, CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER);
        telecom.update("1", Call.STATE_HOLDING, NUMBER, Call.Details.CAPABILITY_HOLD);
        assertTrue(speaker.isChecked());
        assertTrue(mute.isChecked());
        assertTrue(hold.isChecked());

        View row = activity.getFragmentManager().findFragmentById(R.id.call_button_container).getView();
        activity.findViewById(R.id.dialpadButton).performClick();
        assertTrue(activity.isDialpadVisible());
        assertEquals(View.GONE, row.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isDialpadVisible());
        assertEquals(View.VISIBLE, row.getVisibility());

        // Add call opens the dial screen, which is this app's as the default dialer.
        activity.findViewById(R.id.addButton).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(InCallActivity.class.getName(),
                activity.getPackageManager().resolveActivity(dial, 0).activityInfo.name);

        shadowOf(telecom.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File dir = new File("/mnt/sdcard/" + AudioRecorder.RECORD_DIR);
        record.performClick();
        assertTrue(record.isChecked());
        File[] files = dir.listFiles((d, name) -> name.startsWith(AudioRecorder.FILE_PREFIX + "__" + NUMBER + "_"));
        try {
            assertEquals(1, files.length);
            record.performClick();
            assertFalse(record.isChecked());
        } finally {
            for (File file : files) {
                file.delete();
            }
            dir.delete();
        }
    }
}
