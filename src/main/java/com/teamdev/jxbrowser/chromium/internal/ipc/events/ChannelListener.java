/*
 * Callback for each message that arrives on a channel.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

public interface ChannelListener {
    void onMessageReceived(Message message);
}
