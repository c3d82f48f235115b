/*
 * Callbacks for main and ordinary channels joining or leaving an IPC, and for closures reported
 * only by id.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * Hears of the channels an IPC gains and loses. Only {@link #onChannelClosed(long)} must be
 * written; the others do nothing unless overridden.
 */
public interface IPCChannelListener {
    default void onMainChannelAdded(Channel channel) {
    }

    default void onMainChannelRemoved(Channel channel) {
    }

    default void onChannelAdded(Channel channel) {
    }

    default void onChannelRemoved(Channel channel) {
    }

    /**
     * This is the single abstract method, so implementations can be written as lambdas.
     */
    void onChannelClosed(long channelId);
}
