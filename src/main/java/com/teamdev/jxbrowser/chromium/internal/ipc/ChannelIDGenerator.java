/*
 * Backs id generation with one static AtomicInteger, so concurrent callers in any thread get
 * distinct values.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates the ids of the Browser channels the library asks the engine to open: 1, 2, 3 and so
 * on, never repeated within the JVM.
 */
public final class ChannelIDGenerator {
    private static final AtomicInteger lastID = new AtomicInteger();

    public static int generate() {
        return lastID.incrementAndGet();
    }
}
