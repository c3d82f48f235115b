/*
 * Wraps one socket as a ChannelStream, exposing its input and output streams. It announces two
 * events to its listeners: accepted, when a Channel is bound to it, and closed. Only a close on an
 * open socket closes it and notifies listeners.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketChannelStream implements ChannelStream {
  /**
   * Set by accept. It stays null if the stream closes before a handshake, so closed listeners can
   * receive null.
   */
  private Channel channel;
  private final Socket socket;
  private final List<ChannelStreamListener> channelStreamListeners;

  protected SocketChannelStream(Socket socket) {
    this.socket = socket;
    channelStreamListeners = new CopyOnWriteArrayList<ChannelStreamListener>();
  }

  @Override
  public boolean isClosed() {
    return socket.isClosed();
  }

  @Override
  public void close() {
    // The reader, the writer and the handshake all call close. A call on an already closed socket
    // returns here without notifying again.
    if (isClosed()) {
      return;
    }

    try {
      socket.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    // Listeners run after the socket is closed, so isClosed already reports true inside them.
    for (ChannelStreamListener channelStreamListener : getChannelStreamListeners()) {
      channelStreamListener.onChannelStreamClosed(channel);
    }
  }

  @Override
  public void accept(Channel channel) {
    // The channel is stored before listeners are notified, so any later close reports this
    // channel.
    this.channel = channel;
    for (ChannelStreamListener channelStreamListener : getChannelStreamListeners()) {
      channelStreamListener.onChannelStreamAccepted(channel);
    }
  }

  @Override
  public void addChannelStreamListener(ChannelStreamListener channelStreamListener) {
    if (!channelStreamListeners.contains(channelStreamListener)) {
      channelStreamListeners.add(channelStreamListener);
    }
  }

  @Override
  public void removeChannelStreamListener(ChannelStreamListener channelStreamListener) {
    channelStreamListeners.remove(channelStreamListener);
  }

  @Override
  public List<ChannelStreamListener> getChannelStreamListeners() {
    return new ArrayList<ChannelStreamListener>(channelStreamListeners);
  }

  @Override
  public InputStream getInputStream() {
    try {
      return socket.getInputStream();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public OutputStream getOutputStream() {
    try {
      return socket.getOutputStream();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
