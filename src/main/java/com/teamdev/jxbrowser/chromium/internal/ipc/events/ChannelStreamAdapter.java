/*
 * Gives empty bodies for both channel stream callbacks, so a subclass overrides only the events it
 * needs.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

public abstract class ChannelStreamAdapter implements ChannelStreamListener {
    @Override
    public void onChannelStreamAccepted(Channel channel) {
    }

    @Override
    public void onChannelStreamClosed(Channel channel) {
    }
}
