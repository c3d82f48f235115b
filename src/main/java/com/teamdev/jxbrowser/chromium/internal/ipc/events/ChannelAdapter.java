/*
 * Base listener whose message callback ignores every message until a subclass overrides it.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/**
 * An empty {@link ChannelListener}, so subclasses override only what they need.
 */
public abstract class ChannelAdapter implements ChannelListener {
    @Override
    public void onMessageReceived(Message message) {
    }
}
