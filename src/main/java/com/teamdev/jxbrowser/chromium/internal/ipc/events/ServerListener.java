/*
 * Callbacks for the server starting and stopping, and for each channel connecting or
 * disconnecting.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

public interface ServerListener {
    void onServerStarted();

    void onServerStopped();

    void onChannelConnected(Channel channel);

    void onChannelDisconnected(Channel channel);
}
