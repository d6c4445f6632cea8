package com.nornelia.happycookies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Waiting for what worker threads do, while the main looper runs what they post to it. */
public final class Await {
    private Await() {
    }

    /**
     * Runs the main looper until value gives something other than null or false, for at most 10 s;
     * null when it never does.
     */
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
