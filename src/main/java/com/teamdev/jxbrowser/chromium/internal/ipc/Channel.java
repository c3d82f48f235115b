/*
 * Contract for one message link to the engine, identified by channel id, browser id and type. It
 * offers fire-and-forget send and request-reply post, a listener list, and a switch that limits
 * which writes are still allowed.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import java.util.List;

/**
 * A connection to the engine process, of one {@link ChannelType}, for one browser or for all.
 */
public interface Channel {
    long getChannelId();

    long getBrowserId();

    boolean isClosed();

    ChannelType getType();

    void addChannelListener(ChannelListener channelListener);

    void removeChannelListener(ChannelListener channelListener);

    List<ChannelListener> getChannelListeners();

    /**
     * From now on only callbacks and non-blocking messages may be written.
     */
    void blockWriteMessages();

    void waitForPendingPostRequests();

    /**
     * Sends the message and waits for nothing.
     */
    void send(Message message);

    /**
     * Sends the request and waits for the message of the same type and uid that answers it.
     */
    <T extends Message> T post(T message);
}
