/*
 * Runs background work on one shared pool of up to five threads, fed by a queue of very large
 * capacity. Core threads stop after 30 seconds idle, so the pool can shrink to no threads.
 * shutdown blocks new submissions and discards queued tasks, but does not stop the executor
 * itself, so tasks already running finish.
 */
package com.cmcm.common.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final String THREAD_NAME = "MultiAsyncHandler";
    /**
     * Used only as the queue capacity; the pool size is capped by CORE_POOL_SIZE.
     */
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private static final int CORE_POOL_SIZE = 5;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static LinkedBlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(MAX_POOL_SIZE);

    private static volatile boolean shutdown = false;

    private static ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Every pool thread gets the same name.
            return new Thread(r, THREAD_NAME);
        }
    };

    private static final ExecutorService EXECUTOR;

    static {
        // Core and maximum sizes are equal, so at most five tasks run at once and the rest wait in
        // WORK_QUEUE.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                WORK_QUEUE,
                THREAD_FACTORY);
        // Lets idle core threads exit after KEEP_ALIVE_SECONDS.
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        EXECUTOR = threadPoolExecutor;
    }

    public static synchronized void execute(Runnable runnable) {
        // After shutdown, tasks are dropped silently; a null runnable is also ignored.
        if (shutdown || null == runnable) {
            return;
        }
        try {
            // A rejection or other exception from the executor is swallowed.
            EXECUTOR.execute(runnable);
        } catch (Exception ignore) {
        }
    }

    public static synchronized void shutdown() {
        if (shutdown) {
            return;
        }
        shutdown = true;
        try {
            if (!WORK_QUEUE.isEmpty()) {
                // Drops tasks still waiting; tasks already taken by a thread keep running.
                WORK_QUEUE.clear();
            }
        } catch (Exception ignore) {
        }
    }
}
