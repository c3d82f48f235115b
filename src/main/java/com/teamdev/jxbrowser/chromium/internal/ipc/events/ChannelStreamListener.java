/*
 * Callbacks for when a channel's stream is accepted and when it is later closed.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

public interface ChannelStreamListener {
    void onChannelStreamAccepted(Channel channel);

    void onChannelStreamClosed(Channel channel);
}
