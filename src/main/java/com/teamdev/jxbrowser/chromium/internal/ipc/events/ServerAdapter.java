/*
 * Base server listener with empty bodies for all four callbacks, so a subclass can react to, say,
 * only the server starting.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * An empty {@link ServerListener}, so subclasses override only what they need.
 */
public abstract class ServerAdapter implements ServerListener {
    @Override
    public void onServerStarted() {
    }

    @Override
    public void onServerStopped() {
    }

    @Override
    public void onChannelConnected(Channel channel) {
    }

    @Override
    public void onChannelDisconnected(Channel channel) {
    }
}
