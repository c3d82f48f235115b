/*
 * Queues outgoing messages from any thread and writes them to the socket in order on its own
 * thread. write only enqueues, and it rejects messages when the stream is closed. After
 * blockWriteMessages it also rejects every message that is neither a callback nor a
 * NonBlockingMessage. On close, a StopMessage wakes the thread blocked in take, and the loop then
 * sees the closed stream and exits.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.IPCLogger;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.NonBlockingMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public class SocketChannelWriter implements Runnable {
  private static final IPCLogger logger = (IPCLogger) LoggerProvider.getIPCLogger();

  private SocketInfo socketInfo;
  private final ChannelStream stream;
  private final BlockingQueue<Message> queue;
  /**
   * Nothing here ever clears this flag, so blocking lasts for the writer's lifetime.
   */
  private final AtomicBoolean blocked;

  public SocketChannelWriter(ChannelStream stream) {
    this.stream = stream;
    this.blocked = new AtomicBoolean();
    this.queue = new LinkedBlockingQueue<Message>();

    // The loop checks isClosed only between messages, so without this wake-up the thread could
    // wait in take forever.
    this.stream.addChannelStreamListener(new ChannelStreamAdapter() {
      @Override
      public void onChannelStreamClosed(Channel channel) {
        // We should stop writer.
        queue.add(new StopMessage());
      }
    });
  }

  public void setSocketInfo(SocketInfo socketInfo) {
    this.socketInfo = socketInfo;
  }

  public void blockWriteMessages() {
    blocked.set(true);
  }

  public void write(Message message) {
    if (stream.isClosed()) {
      throw new IllegalStateException("Channel is already closed.");
    }

    // Callbacks still pass while writes are blocked, so replies to the other side can go out.
    if (blocked.get() && !message.getType().isCallback() && !(message instanceof NonBlockingMessage)) {
      logger.warning("Failed to process " + message.getType() + " message because channel is already "
              + "closed.");
      // Block write actions for regular messages.
      throw new IllegalStateException("Channel is being closed. All messages are blocked.");
    }

    queue.add(message);
  }

  @Override
  public void run() {
    if (stream.isClosed()) {
      return;
    }

    OutputStream outputStream = stream.getOutputStream();

    while (!stream.isClosed()) {
      Message message = null;
      try {
        message = queue.take();
      } catch (InterruptedException e) {
        // An interrupted writer stops, as it does when the channel closes.
        Thread.currentThread().interrupt();
        break;
      }
      // A StopMessage only wakes the loop, and it must never be serialized since all its methods
      // throw. continue returns to the isClosed check.
      if (message == null || (message instanceof StopMessage)) {
        continue;
      }
      if (logger.isMessageTypeEnabled(message.getType())) {
        logger.info("WRITE: " + message.toString() + ", " + socketInfo);
      }
      try {
        // The buffer is sized by getSize and filled by serialize. It is then written in one call
        // and flushed so the message leaves at once.
        byte[] rawBytes = new byte[message.getSize()];
        message.serialize(rawBytes);

        outputStream.write(rawBytes);
        outputStream.flush();
      } catch (SocketException e) {
        logger.info("Stopping channel writer because '" + e.getMessage() + '\'');
        break;
      } catch (IOException e) {
        // An IOException is expected once the stream is closed. The loop then exits at the
        // isClosed check.
        if (!stream.isClosed()) {
          // The writer stops and the stream is closed below, so the channel's end is reported.
          logger.log(Level.SEVERE, "Failed to write bytes to socket stream.", e);
          break;
        }
      } catch (Exception e) {
        // Other errors drop only the current message, and the writer goes on with the next one.
        logger.log(Level.SEVERE, "Unexpected error in channel writer.", e);
      }
    }
    // Any messages still queued are discarded. Closing again causes no error, because close
    // returns early on a closed socket.
    queue.clear();
    stream.close();
  }

  /**
   * Used to stop writer when channel is closed.
   */
  static final class StopMessage implements Message {
    private StopMessage() {
    }

    @Override
    public int getUID() {
      throw new UnsupportedOperationException();
    }

    @Override
    public MessageType getType() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void serialize(byte[] rawBytes) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void deserialize(byte[] rawBytes) {
      throw new UnsupportedOperationException();
    }
  }
}
