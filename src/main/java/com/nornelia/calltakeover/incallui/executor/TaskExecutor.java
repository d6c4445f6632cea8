package com.nornelia.calltakeover.incallui.executor;

import java.util.concurrent.Executor;

/**
 * Interface for task executor. Task executor is used to run a task on background without blocking
 * the main thread unnecessarily.
 */
public interface TaskExecutor extends Executor {
    /**
     * Lets the owner free any threads or queues the executor holds once no more tasks will be
     * submitted.
     */
    void release();
}
