/*
 * Keeps the channel and event queue it is given and uses both only in clearCache. The clear
 * request is posted from the queue's thread, and after that the optional callback is told.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.CacheStorage;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ClearCacheMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

/**
 * The HTTP cache of a browser's context, kept by the engine and reached over the browser channel.
 * Clearing runs on the browser's event queue, so the caller does not wait for it.
 */
public final class ChannelCacheStorage implements CacheStorage {

    private final Channel channel;
    private final ChromiumEventQueue eventQueue;

    public ChannelCacheStorage(Channel channel, ChromiumEventQueue eventQueue) {
        this.channel = channel;
        this.eventQueue = eventQueue;
    }

    @Override
    public void clearCache(final Callback<Void> callback) {
        eventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Posting happens on the queue thread, so the callback below runs only after post
                // has returned. If the queue was disposed, the task is dropped and the callback is
                // never called.
                channel.post(new ClearCacheMessage(MessageUIDGenerator.generate()));
                if (callback != null) {
                    // The callback carries no result; null is the only value a Callback<Void> can
                    // be given.
                    callback.invoke(null);
                }
            }
        });
    }
}
