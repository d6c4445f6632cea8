package com.nornelia.calltakeover.incallui;

import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.TelecomManager;

import com.nornelia.calltakeover.incall.KTelephonyRemote;
import com.nornelia.calltakeover.incall.KTelephonyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import com.nornelia.happycookies.AppProcess;

/** Which call the screens act on, and when other parts of the app may take a call over. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {

    /** The call ends with the process: Telecom unbinds the in-call service. */
    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void theCurrentCallIsTheRingingOneThenTheOneBeingDialledThenTheActiveThenTheHeldOne() throws Exception {
        TestTelecom telecom = TestTelecom.start();
        CallSessionManager calls = CallSessionManager.getInstance();
        telecom.add("1", Call.STATE_ACTIVE, "10086");
        telecom.add("2", Call.STATE_RINGING, "10010");
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, telecom.nextStartedActivity())
                .setup().get();
        assertEquals("10010", calls.getCurrentCall().getNumber());
        assertEquals("10010", calls.getRingingCall().getNumber());

        telecom.update("2", Call.STATE_DISCONNECTED, "10010");
        assertNull(calls.getRingingCall());
        assertEquals("10086", calls.getCurrentCall().getNumber());

        telecom.update("1", Call.STATE_HOLDING, "10086");
        telecom.add("3", Call.STATE_DIALING, "95555");
        assertTrue(calls.getCurrentCall().isOutgoing());
        assertEquals("95555", calls.getCurrentCall().getNumber());
        // A call being hung up is not the current one any more, though Telecom still has it.
        telecom.update("3", Call.STATE_DISCONNECTING, "95555");
        assertTrue(calls.getCurrentCall().isOnHold());

        telecom.update("1", Call.STATE_DISCONNECTED, "10086");
        telecom.update("3", Call.STATE_DISCONNECTED, "95555");
        assertFalse(calls.hasCalls());
        assertTrue(screen.isFinishing());
        assertNull(CallActions.getInstance().buildCallScreenIntent(false, false));
    }

    @Test
    public void callsAreTakenOverOnlyByTheDefaultDialerWhileItHasACall() throws Exception {
        TestTelecom telecom = TestTelecom.startAsOtherDialer();
        KTelephonyRemote takeover = KTelephonyRemote.Stub.asInterface(
                Robolectric.buildService(KTelephonyService.class).create().get().onBind(new Intent()));
        telecom.add("1", Call.STATE_RINGING, "10086");
        assertFalse(CallActions.getInstance().isTakeOverEnabled());
        assertFalse(takeover.takeOverRinging());

        shadowOf((TelecomManager) telecom.app.getSystemService(Context.TELECOM_SERVICE))
                .setDefaultDialerPackage(telecom.app.getPackageName());
        assertTrue(takeover.takeOverRinging());
        TestTelecom.idle();
        assertEquals(Arrays.asList("answerCall [1, 0]"), telecom.requests);
        telecom.update("1", Call.STATE_ACTIVE, "10086");

        // No call rings now: answering does nothing, ending hangs the active call up.
        assertFalse(CallActions.getInstance().acceptRingingCall(telecom.app, -1));
        assertTrue(takeover.takeOverCall());
        TestTelecom.idle();
        assertEquals(Arrays.asList("answerCall [1, 0]", "disconnectCall [1]"), telecom.requests);

        telecom.update("1", Call.STATE_DISCONNECTED, "10086");
        assertFalse(CallActions.getInstance().isTakeOverEnabled());
        assertFalse(takeover.takeOverCall());
    }
}
