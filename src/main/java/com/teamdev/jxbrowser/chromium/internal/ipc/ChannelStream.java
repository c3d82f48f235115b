/*
 * Contract for the raw input and output streams that carry one channel's bytes, with listeners and
 * a close. accept binds the stream to its channel after the first message.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The byte stream under a {@link Channel}.
 */
public interface ChannelStream {
    boolean isClosed();

    void close();

    /**
     * Called once the stream's first message told which channel it carries.
     */
    void accept(Channel channel);

    void addChannelStreamListener(ChannelStreamListener channelStreamListener);

    void removeChannelStreamListener(ChannelStreamListener channelStreamListener);

    List<ChannelStreamListener> getChannelStreamListeners();

    InputStream getInputStream();

    OutputStream getOutputStream();
}
