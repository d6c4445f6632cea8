/*
 * Runs each submitted task on its own newly created single-thread pool, so tasks from separate
 * calls may run at the same time; release holds nothing to free.
 */
package com.nornelia.calltakeover.incallui.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadExecutor implements TaskExecutor {
    /**
     * @see java.util.concurrent.Executor#execute(Runnable)
     */
    @Override
    public void execute(Runnable command) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(command);
        executor.shutdown();
    }

    @Override
    public void release() {

    }
}
