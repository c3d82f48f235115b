/*
 * Base IPC channel listener that ignores channel closing unless a subclass overrides it.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

/**
 * An empty {@link IPCChannelListener}, so subclasses override only what they need.
 */
public abstract class IPCChannelAdapter implements IPCChannelListener {
    @Override
    public void onChannelClosed(long channelId) {
    }
}
