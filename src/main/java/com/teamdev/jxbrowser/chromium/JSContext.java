/*
 * Holds what a JavaScript object needs to reach its context in the engine: the channel messages
 * are posted on, the frame id and the engine's context pointer. The context counts as disposed
 * once release has been called, when the channel is null, or when the channel reports it is
 * closed. release only sets a flag, so disposal is checked on each call rather than pushed to the
 * objects.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * The JavaScript context of a frame: the engine's context pointer and the channel its
 * {@link JSObject JavaScript objects} are reached through.
 */
public class JSContext {

    private final Channel channel;
    private final long frameId;
    private final long contextPtr;
    /**
     * volatile, so a release on one thread is seen by isDisposed on another without locking.
     */
    private volatile boolean released;

    JSContext(Channel channel, long frameId, long contextPtr) {
        this.channel = channel;
        this.frameId = frameId;
        this.contextPtr = contextPtr;
    }

    /**
     * Returns the engine's pointer to this context.
     */
    public long getId() {
        return contextPtr;
    }

    /**
     * Returns the id of the frame the context belongs to.
     */
    public long getFrameId() {
        return frameId;
    }

    Channel getChannel() {
        return channel;
    }

    /**
     * Returns {@code true} once the context was released or its channel closed; its objects can
     * then no longer be used.
     */
    public boolean isDisposed() {
        // Because the null check comes first, isClosed is never called on a null channel.
        return released || channel == null || channel.isClosed();
    }

    /**
     * Marks the context as released, which disposes every object that belongs to it.
     */
    void release() {
        released = true;
    }
}
