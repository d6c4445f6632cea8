package com.nornelia.calltakeover.incallui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Telecom's side of the default dialer's in-call service: it binds InCallServiceImpl, gives it an
 * in-call adapter that notes what the app asks of the calls, and hands calls and audio states over
 * through the service's binder, as the system does.
 */
class TestTelecom {
    final Application app = RuntimeEnvironment.getApplication();
    final InCallServiceImpl service;
    final List<String> requests = new ArrayList<>();
    private final IInCallService binder;

    private TestTelecom(boolean defaultDialer) throws Exception {
        if (defaultDialer) {
            shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE))
                    .setDefaultDialerPackage(app.getPackageName());
        }
        service = Robolectric.buildService(InCallServiceImpl.class).create().get();
        binder = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("asBinder")) {
                        requests.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        binder.setInCallAdapter(adapter);
        idle();
    }

    /** The app is the default dialer, and Telecom has bound its in-call service. */
    static TestTelecom start() throws Exception {
        return new TestTelecom(true);
    }

    static TestTelecom startAsOtherDialer() throws Exception {
        return new TestTelecom(false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ParcelableCall call(String id, int state, String number, int capabilities) {
        return new ParcelableCall.ParcelableCallBuilder()
                .setId(id)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setCapabilities(capabilities)
                .setCannedSmsResponses(Collections.<String>emptyList())
                .setChildCallIds(Collections.<String>emptyList())
                .setConferenceableCallIds(Collections.<String>emptyList())
                .createParcelableCall();
    }

    void add(String id, int state, String number) throws Exception {
        add(id, state, number, 0);
    }

    void add(String id, int state, String number, int capabilities) throws Exception {
        binder.addCall(call(id, state, number, capabilities));
        idle();
    }

    void update(String id, int state, String number) throws Exception {
        update(id, state, number, 0);
    }

    void update(String id, int state, String number, int capabilities) throws Exception {
        binder.updateCall(call(id, state, number, capabilities));
        idle();
    }

    void audio(boolean muted, int route, int supportedRoutes) throws Exception {
        binder.onCallAudioStateChanged(new CallAudioState(muted, route, supportedRoutes));
        idle();
    }

    /** The call screen the service asked for, if any. */
    Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
