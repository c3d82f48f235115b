/*
 * Reads bytes from one channel stream on its own thread, rebuilds them into messages and hands
 * each message to its listeners in arrival order. Bytes that don't yet form a whole message are
 * kept for the next read. When reading ends, the listeners are dropped and the stream is closed,
 * which fires the stream's closed event.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.IPCLogger;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessagesBufferIterator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

public class SocketChannelReader implements Runnable {
  private static final IPCLogger logger = (IPCLogger) LoggerProvider.getIPCLogger();

  /**
   * Used only in log lines, and null until the handshake sets it.
   */
  private SocketInfo socketInfo;
  private final ChannelStream stream;
  private final List<ChannelListener> channelListeners;

  public SocketChannelReader(ChannelStream stream) {
    this.stream = stream;
    this.channelListeners = new CopyOnWriteArrayList<ChannelListener>();
  }

  public void setSocketInfo(SocketInfo socketInfo) {
    this.socketInfo = socketInfo;
  }

  public void addChannelListener(ChannelListener channelListener) {
    if (!channelListeners.contains(channelListener)) {
      channelListeners.add(channelListener);
    }
  }

  public void removeChannelListener(ChannelListener channelListener) {
    channelListeners.remove(channelListener);
  }

  public List<ChannelListener> getChannelListeners() {
    return new ArrayList<ChannelListener>(channelListeners);
  }

  @Override
  public void run() {
    InputStream inputStream = stream.getInputStream();
    DataInputStream dataInputStream = new DataInputStream(inputStream);
    byte[] buffer = new byte[1024];
    int count;

    // We get data in batches and we can't be sure that we receive only full messages,
    // so we'll need to perform buffer analysis. That's why we store received bytes in
    // ByteArrayOutputStream.
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();

    while (true) {
      try {
        // A read of -1 means the peer closed its end. The inner loop then ends without an
        // exception, and the break below stops the reader.
        while ((count = dataInputStream.read(buffer)) != -1) {
          outStream.write(buffer, 0, count);

          // Parses all buffered bytes, carried-over bytes first. For example, a 1500-byte message
          // read as 1024 then 476 bytes gives nothing on the first pass and keeps 1024 bytes. The
          // second pass then holds all 1500 bytes and yields the message.
          MessagesBufferIterator iter = new MessagesBufferIterator(outStream.toByteArray());
          while (iter.hasNext()) {
            Message msg = iter.next();
            if (logger.isMessageTypeEnabled(msg.getType())) {
              logger.info("READ:  " + msg.toString() + ", " + socketInfo);
            }

            for (ChannelListener channelListener : getChannelListeners()) {
              try {
                channelListener.onMessageReceived(msg);
              } catch (Exception e) {
                logger.log(Level.SEVERE, "Failed to process message.", e);
              }
            }
          }

          // Only the bytes the iterator left unconsumed are kept, so a message is never delivered
          // twice.
          byte[] leftBytes = iter.getLeftBytes();
          outStream.reset();
          outStream.write(leftBytes, 0, leftBytes.length);
        }
      } catch (SocketException e) {
        logger.info("Stopping channel reader because '" + e.getMessage() + '\'');
      } catch (IOException e) {
        if (!stream.isClosed()) {
          // The reader stops and the stream is closed below, so the channel's end is reported.
          logger.log(Level.SEVERE, "Failed to read bytes from socket stream.", e);
          break;
        }
        // If the stream is already closed, a read failure retries the read instead of ending the
        // loop.
        continue;
      } catch (Exception e) {
        logger.log(Level.SEVERE, "Unexpected error in channel reader.", e);
        // Any other error is logged and reading resumes.
        continue;
      }
      break;
    }
    // Listeners are cleared first, so none of them hears from this reader after the stream closes.
    channelListeners.clear();
    stream.close();
  }
}
