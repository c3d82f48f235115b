/*
 * Bounded wait on a CountDownLatch that turns a timeout or an interrupt into an unchecked
 * exception the caller supplies.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for a latch for at most {@link #TIMEOUT_SECONDS} seconds.
 */
public final class LatchUtil {
    /**
     * How long a wait for the engine lasts before it fails.
     */
    public static final long TIMEOUT_SECONDS = 300;

    /**
     * Returns once the latch is released; throws {@code exception} when the time runs out or the
     * waiting thread is interrupted (its interrupted status is then kept).
     */
    public static void await(CountDownLatch latch, RuntimeException exception) {
        try {
            // The timed await returns false when the time runs out, so control falls through to
            // the throw after 300 seconds.
            if (latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
        throw exception;
    }
}
