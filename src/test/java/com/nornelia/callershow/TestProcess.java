package com.nornelia.callershow;

import android.os.Looper;

import com.cmcm.cmshow.base.BaseApp;
import com.nornelia.callershow.cache.CallShowCache;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sets the process up as the service-process initializer does, and waits for replies. */
public class TestProcess {

    public static void start(final boolean callShow) {
        // One process per test: the cache's repositories hold the database of the process before.
        try {
            java.lang.reflect.Field instance = CallShowCache.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        new BaseApp() {
            @Override
            protected void onInit() {
                DatabaseInitializer.initDatabase(getContext());
                if (callShow) {
                    CallerShowManager.startCallShow(getContext());
                }
            }
        }.init(RuntimeEnvironment.getApplication());
    }

    /** A web server on 127.0.0.1 that serves body at /show.mp4 and nothing else. */
    public static HttpServer serve(final byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/show.mp4", exchange -> {
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /** Runs the main looper until a worker thread has put a value into the reference. */
    public static Object await(AtomicReference<Object> reply) throws InterruptedException {
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (reply.get() == null) {
            fail("no reply");
        }
        return reply.get();
    }
}
