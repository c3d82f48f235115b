/*
 * Hands out find-text request ids from one JVM-wide atomic counter, starting at 1; concurrent
 * callers always get different values.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out find-text request ids, unique within the process.
 */
public final class SearchRequestIDGenerator {

    private static final AtomicInteger lastId = new AtomicInteger();

    public static int generate() {
        return lastId.incrementAndGet();
    }
}
