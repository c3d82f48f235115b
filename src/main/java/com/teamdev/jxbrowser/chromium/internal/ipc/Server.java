/*
 * Runs a TCP server bound to the loopback address. Its start method blocks the calling thread in
 * an accept loop. Each accepted socket becomes a SocketChannelStream with its own reader and
 * writer threads. A stream becomes a channel only after its first hello message parses into a
 * SocketInfo. Stream accepted and closed events reach every ServerListener as channel connected or
 * disconnected. The stop method, called from another thread, closes the server socket so the
 * blocked accept fails and the loop ends.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelStreamAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHelloMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class Server {
  private static final Logger logger = LoggerProvider.getIPCLogger();

  private final List<ServerListener> serverListeners = new CopyOnWriteArrayList<ServerListener>();
  private ServerSocket serverSocket;

  public void addServerListener(ServerListener serverListener) {
    if (!serverListeners.contains(serverListener)) {
      serverListeners.add(serverListener);
    }
  }

  public void removeServerListener(ServerListener serverListener) {
    serverListeners.remove(serverListener);
  }

  public List<ServerListener> getServerListeners() {
    return new ArrayList<ServerListener>(serverListeners);
  }

  /**
   * When start was given port 0, this returns the port the system chose. Before start it returns
   * 0.
   */
  public int getPort() {
    return serverSocket != null ? serverSocket.getLocalPort() : 0;
  }

  @SuppressWarnings("resource, Convert2Diamond")
  public void start(int port) {
    if (isStarted()) {
      return;
    }
    try {
      serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
    } catch (IOException e) {
      throw new ServerException("Failed to create socket at port: " + port, e);
    }
    for (ServerListener serverListener : getServerListeners()) {
      serverListener.onServerStarted();
    }

    // Each pass serves one new connection and goes straight back to accept. The loop ends only
    // when accept fails.
    while (true) {
      Socket socket;
      try {
        socket = serverSocket.accept();
      } catch (IOException e) {
        // A closed server socket means stop was called, so this is a normal shutdown and listeners
        // hear that the server stopped. Any other accept failure is thrown.
        if (serverSocket.isClosed()) {
          for (ServerListener serverListener : getServerListeners()) {
            serverListener.onServerStopped();
          }
          return;
        }
        throw new ServerException("Failed to accept client connection.", e);
      }

      final ChannelStream channelStream = new SocketChannelStream(socket);
      channelStream.addChannelStreamListener(new ChannelStreamAdapter() {
        @Override
        public void onChannelStreamClosed(Channel channel) {
          logger.info("Channel is closed: " + channel);
          for (ServerListener serverListener : getServerListeners()) {
            serverListener.onChannelDisconnected(channel);
          }
        }

        @Override
        public void onChannelStreamAccepted(Channel channel) {
          logger.info("Channel is accepted: " + channel);
          for (ServerListener serverListener : getServerListeners()) {
            serverListener.onChannelConnected(channel);
          }
        }
      });

      final SocketChannelWriter writer = new SocketChannelWriter(channelStream);
      final SocketChannelReader reader = new SocketChannelReader(channelStream);
      // This handshake listener ignores everything until an OnHelloMessage arrives. It then either
      // turns the stream into a channel or closes it, and unregisters itself either way.
      reader.addChannelListener(new ChannelListener() {
        @Override
        public void onMessageReceived(Message message) {
          if (!(message instanceof OnHelloMessage)) {
            return;
          }
          OnHelloMessage helloMessage = (OnHelloMessage) message;
          SocketInfo socketInfo = SocketInfo.create(helloMessage.getMessage());
          if (socketInfo != null) {
            // Reader and writer get the info only so that their log lines name this channel.
            reader.setSocketInfo(socketInfo);
            writer.setSocketInfo(socketInfo);

            // The SocketChannel constructor adds its own reader listener. accept fires
            // onChannelStreamAccepted, which the adapter above turns into onChannelConnected.
            channelStream.accept(new SocketChannel(channelStream, socketInfo, reader,
                    writer));
          } else {
            // We haven't received valid first message.
            channelStream.close();
          }
          reader.removeChannelListener(this);
        }

      });

      // The threads start only after every listener is registered, so the hello message cannot
      // arrive before the handshake listener is in place.
      new Thread(reader, "Socket Reader").start();
      new Thread(writer, "Socket Writer").start();
    }
  }

  public boolean isStarted() {
    return !(serverSocket == null || serverSocket.isClosed());
  }

  public void stop() {
    if (!isStarted()) {
      return;
    }

    logger.info("Stopping Server...");

    try {
      // Closing the socket makes the accept call in start throw, which ends that loop.
      serverSocket.close();
    } catch (IOException e) {
      throw new ServerException("Failed to close socket connection.", e);
    }

    for (ServerListener serverListener : getServerListeners()) {
      serverListener.onServerStopped();
    }

    logger.info("Stopping Server... [DONE]");
  }
}
