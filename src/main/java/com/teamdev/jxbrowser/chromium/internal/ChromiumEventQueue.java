/*
 * Wraps a single-thread ThreadPoolExecutor so that callers can hand work off and return at once.
 * invokeLater wraps every task in a guard before queuing it. dispose shuts the executor down, and
 * after that invokeLater silently drops new tasks.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Runs tasks one at a time, in the order they were queued, on one daemon thread. The thread ends
 * when the queue has been idle for a while and starts again with the next task. A task that
 * throws is logged and the next one runs.
 */
public final class ChromiumEventQueue {

    private final ThreadPoolExecutor executor;

    public ChromiumEventQueue() {
        // Core and maximum size 1 with an unbounded queue give strict first-in, first-out order.
        // The 10-second keep-alive, applied to the core thread by allowCoreThreadTimeOut below,
        // lets the thread end after 10 idle seconds. Daemon threads do not keep the JVM from
        // exiting.
        executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    public Thread newThread(Runnable task) {
                        Thread thread = new Thread(task, "ChromiumEventQueue");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the task. After {@link #dispose()} the task is dropped.
     */
    public void invokeLater(final Runnable task) {
        // With an unbounded queue, a rejection comes from an executor that has been shut down; the
        // exception is swallowed so callers never see it.
        try {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        // Catching Throwable here logs the failure and lets the worker go on to
                        // the next queued task.
                        task.run();
                    } catch (Throwable e) {
                        LoggerProvider.getBrowserLogger().log(Level.SEVERE, "Event queue task failed.", e);
                    }
                }
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Stops taking tasks. Tasks already queued still run.
     */
    public void dispose() {
        executor.shutdown();
    }
}
