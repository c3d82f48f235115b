package com.teamdev.jxbrowser.chromium;

/**
 * The HTTP cache of a browser's context.
 *
 * @see Browser#getCacheStorage()
 */
public interface CacheStorage {

    /**
     * Clears the cache, then runs the callback, if any, with {@code null}.
     */
    void clearCache(Callback<Void> callback);
}
