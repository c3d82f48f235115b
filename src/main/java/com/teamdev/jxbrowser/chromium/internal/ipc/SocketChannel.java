/*
 * A Channel over one accepted socket stream, fed by a SocketChannelReader and writing through a
 * SocketChannelWriter. Incoming messages fan out to this channel's listeners, and synchronous
 * callbacks run on a private event queue. Every synchronous message is sent back after its
 * listeners run. post sends a request and blocks until a message with the same UID and type
 * arrives or the stream closes. pendingRequests counts those blocked calls.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketChannel implements Channel {
  static final Logger logger = LoggerProvider.getIPCLogger();

  private final ChannelStream stream;
  private final SocketInfo info;
  private final SocketChannelWriter writer;
  /**
   * Counts post calls still waiting for a response. waitForPendingPostRequests polls this count.
   */
  private final AtomicInteger pendingRequests;
  private final List<ChannelListener> channelListeners;
  final ChromiumEventQueue eventQueue;

  @SuppressWarnings("resource")
  public SocketChannel(ChannelStream stream, SocketInfo info, SocketChannelReader reader,
                       SocketChannelWriter writer) {
    this.stream = stream;
    this.info = info;
    this.writer = writer;

    this.eventQueue = new ChromiumEventQueue();
    this.pendingRequests = new AtomicInteger();

    channelListeners = new CopyOnWriteArrayList<ChannelListener>();

    reader.addChannelListener(new ChannelListener() {

      @Override
      public void onMessageReceived(final Message message) {
        MessageType messageType = message.getType();

        // Synchronous callbacks are dispatched on the event queue.
        if (messageType.isCallback() && messageType.isSynchronous()) {
          eventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              dispatch(message);
            }
          });
        } else {
          dispatch(message);
        }
      }

      // Each listener runs in its own try, so one failing listener stops neither the others nor
      // the reply below.
      private void dispatch(Message message) {
        for (ChannelListener channelListener : getChannelListeners()) {
          try {
            channelListener.onMessageReceived(message);
          } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to process message.", e);
          }
        }
        // A synchronous message goes back to the sender after all its listeners have run, even if
        // one of them threw. Whatever the listeners set on it travels back as the reply.
        if (message.getType().isSynchronous()) {
          send(message);
        }
      }
    });

    this.stream.addChannelStreamListener(new ChannelStreamAdapter() {
      @Override
      public void onChannelStreamClosed(Channel channel) {
        eventQueue.dispose();
      }
    });
  }

  @Override
  public long getChannelId() {
    return info.getChannelId();
  }

  @Override
  public long getBrowserId() {
    return info.getBrowserId();
  }

  @Override
  public boolean isClosed() {
    return stream.isClosed();
  }

  @Override
  public ChannelType getType() {
    return info.getChannelType();
  }

  @Override
  public void addChannelListener(ChannelListener channelListener) {
    if (!channelListeners.contains(channelListener)) {
      channelListeners.add(channelListener);
    }
  }

  @Override
  public void removeChannelListener(ChannelListener channelListener) {
    channelListeners.remove(channelListener);
  }

  @Override
  public List<ChannelListener> getChannelListeners() {
    return new ArrayList<ChannelListener>(channelListeners);
  }

  @Override
  public void blockWriteMessages() {
    writer.blockWriteMessages();
  }

  @Override
  public void waitForPendingPostRequests() {
    // Polls every 25 ms with no timeout. It returns once every post has received its reply,
    // failed, or been released by the stream closing.
    while (pendingRequests.get() != 0) {
      try {
        TimeUnit.MILLISECONDS.sleep(25);
      } catch (InterruptedException e) {
        // Restore the interrupted status
        Thread.currentThread().interrupt();
      }
    }
  }

  @Override
  public void send(final Message message) {
    // This only enqueues the message, and the writer thread performs the socket write. The writer
    // throws IllegalStateException when the stream is closed or when writes are blocked for this
    // kind of message.
    writer.write(message);
  }

  private void removeStreamListener(ChannelStreamListener listener) {
    stream.removeChannelStreamListener(listener);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Message> T post(final T message) {
    final CountDownLatch latch = new CountDownLatch(1);

    final AtomicReference<T> response = new AtomicReference<T>();

    // A reply must carry the request's UID and the same message type to match.
    ResponseListener<T> responseListener = new ResponseListener<T>(message) {
      @Override
      public void onResponse(T received) {
        response.set(received);
        latch.countDown();
      }
    };
    // Releases the waiting post when the stream closes, because a closed channel can no longer
    // answer. The response then stays null.
    ChannelStreamAdapter closedListener = new ChannelStreamAdapter() {
      @Override
      public void onChannelStreamClosed(Channel channel) {
        latch.countDown();
      }
    };
    addChannelListener(responseListener);
    stream.addChannelStreamListener(closedListener);
    // Both listeners are registered before send, so a fast reply cannot be missed.
    pendingRequests.incrementAndGet();

    try {
      send(message);
      // LatchUtil throws this exception if the wait fails. Otherwise the latch is released by a
      // matching reply or by the stream closing.
      LatchUtil.await(latch, new ChannelException("Failed to send message.",
          new TimeoutException()));
    } finally {
      // Cleanup runs on every exit, including a failed send or wait, so no listener or pending
      // count is left behind.
      removeChannelListener(responseListener);
      removeStreamListener(closedListener);
      pendingRequests.decrementAndGet();
    }

    // A null response means the closed-stream listener released the latch, not a reply.
    if (response.get() == null) {
      throw new IllegalStateException("Channel stream was closed before response " +
              "has been received.");
    }

    return response.get();
  }

  @Override
  public String toString() {
    return "SocketChannel{" +
            "cid=" + info.getChannelId() +
            ", bid=" + info.getBrowserId() +
            ", type=" + info.getChannelType() +
            '}';
  }

  /**
   * Base class for a listener that picks out the reply to one request. Messages with a different
   * UID or type are ignored.
   */
  abstract static class ResponseListener<T extends Message> implements ChannelListener {
    private final Message expected;

    protected ResponseListener(Message expected) {
      this.expected = expected;
    }

    @Override
    public final void onMessageReceived(Message message) {
      boolean uidMatch = expected.getUID() == message.getUID();
      boolean typeMatch = expected.getType() == message.getType();
      if (uidMatch && typeMatch) {
        onResponse((T) message);
      }
    }

    public abstract void onResponse(T message);
  }
}
