/*
 * Hands out ids from one shared atomic counter: the first call returns 1 and each later call one
 * more, across all threads.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates the unique ids that pair a request with its response.
 */
public final class MessageUIDGenerator {
    private static final AtomicInteger lastUID = new AtomicInteger();

    public static int generate() {
        return lastUID.incrementAndGet();
    }
}
