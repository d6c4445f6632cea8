package com.cmcm.cmshow.base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nornelia.happycookies.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Events go from the client through the bound KEventBusService back to the registered observers. */
@RunWith(RobolectricTestRunner.class)
public class KEventBusClientTest {

    private static final String ACTION = "cmcm.action.refresh.database";

    @Test
    public void publishedEventReachesRegisteredObserverOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: MyApplication's start (here or in an earlier test) left the client singleton
        // waiting for a connection that had no binder; as Android binds it, the client's bindService
        // gets the service's binder
        AppProcess.bindEventBus(app);
        KEventBusClient.getInstance().clear();

        KEventBusClient client = KEventBusClient.getInstance();
        final List<KEvent> received = new ArrayList<>();
        final List<KEvent> removed = new ArrayList<>();
        KEventListener removedListener = new KEventListener() {
            @Override
            public void onEvent(KEvent event) {
                removed.add(event);
            }
        };
        client.addListener(ACTION, new KEventListener() {
            @Override
            public void onEvent(KEvent event) {
                received.add(event);
            }
        });
        final List<KEvent> once = new ArrayList<>();
        client.addListener(ACTION, new KEventListener() {
            @Override
            public void onEvent(KEvent event) {
                once.add(event);
                client.removeListener(ACTION, this); // leaves while the event is handed out
            }
        });
        client.addListener(ACTION, removedListener);
        client.removeListener(ACTION, removedListener);

        client.init(app);
        KEvent event = new KEvent(ACTION, 3);
        event.putString("key_phone_number", "10086");
        client.send(event);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(3, received.get(0).getCode());
        assertEquals("10086", received.get(0).getString("key_phone_number"));
        assertTrue(removed.isEmpty());
        client.send(new KEvent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals(1, once.size());

        // once the client's observer is unregistered from the service, nothing comes back
        client.unregisterObserver();
        client.send(new KEvent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        client.clear();
    }
}
