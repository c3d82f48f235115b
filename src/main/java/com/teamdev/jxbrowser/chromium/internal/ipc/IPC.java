/*
 * Runs the engine link as a reference-counted service. The first start launches a local Server on
 * a daemon thread, starts the engine process with the server's port as its last argument, and
 * waits for the engine's Main channel; later starts only count, and the last stop ends the
 * process, stops the server and drops every channel. The ChannelWatcher, registered on each new
 * server, feeds connect and disconnect events into add and remove, which keep the channel table
 * and the Main channel in step and tell the IPCChannelListeners. The channels map is also the
 * monitor for waiters. Lifecycle calls hold the IPC's own lock, while lookups and sends use the
 * concurrent map and the volatile Main channel without it.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The link to the engine process, shared by all browser contexts: a local {@link Server}, the
 * engine process started with the server's port, and the engine's channels by id and type. Each
 * {@link #start()} has to be matched by a {@link #stop()}; the engine process ends at the last
 * stop, and the next start launches a new server and process.
 */
public class IPC {
    /**
     * The system property holding the engine's command line (split on spaces); the port of the
     * server is appended as the last argument.
     */
    public static final String ENGINE_COMMAND_PROPERTY = "chromium.engine.command";

    private static final Logger logger = LoggerProvider.getIPCLogger();

    /**
     * Channels by "type:id". Also the monitor that channel waits wait on.
     */
    private final Map<String, Channel> channels = new ConcurrentHashMap<String, Channel>();
    /**
     * Copy-on-write, so fire can iterate while listeners are added or removed; addIfAbsent keeps
     * one entry per listener.
     */
    private final CopyOnWriteArrayList<IPCChannelListener> listeners =
            new CopyOnWriteArrayList<IPCChannelListener>();
    private final ChannelWatcher channelWatcher = new ChannelWatcher();
    /**
     * The server of the current run; read by {@link ServerRunner} and {@link ServerStartListener}.
     */
    volatile Server server;
    /**
     * Written only under the channels monitor in add and remove; volatile so send and
     * getMainChannel can read it without that lock.
     */
    private volatile Channel mainChannel;
    private Process process;
    /**
     * The number of unmatched start calls, guarded by this object's lock.
     */
    private int users;

    /**
     * Starts the server and the engine process and waits for the Main channel, unless they already
     * run for an earlier user.
     *
     * @throws IPCException if the engine command is not set, or the engine does not connect
     */
    public synchronized void start() {
        if (users > 0) {
            users++;
            return;
        }
        // If any step fails, shutdown undoes what was begun: the process, the server and any
        // channels. users stays 0, so the next start tries a full launch again.
        try {
            launch();
            users = 1;
        } catch (RuntimeException e) {
            shutdown();
            throw e;
        }
    }

    /**
     * Ends the use begun by a {@link #start()}; the last one ends the engine process and the server.
     */
    public synchronized void stop() {
        // A stop with no matching start does nothing, so the count never goes below 0.
        if (users > 0 && --users == 0) {
            shutdown();
        }
    }

    private void launch() {
        String command = System.getProperty(ENGINE_COMMAND_PROPERTY);
        if (command == null || command.trim().isEmpty()) {
            throw new IPCException("The system property '" + ENGINE_COMMAND_PROPERTY
                    + "' is not set: it must hold the command line that starts the engine process.");
        }
        // Each run gets a new Server.
        server = new Server();
        // The watcher is attached before the server thread starts, so no channel connection can
        // arrive unseen.
        server.addServerListener(channelWatcher);
        CountDownLatch latch = new CountDownLatch(1);
        startDaemon(new ServerRunner(this, latch), "IPC Server");
        LatchUtil.await(latch, new IPCException("The IPC server did not start."));
        // The wait ending is not taken as success; the server's own started flag decides.
        if (!server.isStarted()) {
            throw new IPCException("The IPC server failed to start.");
        }

        // The command is split on runs of white space, so no argument may contain a space: "engine
        // --flag" with port 5000 runs ["engine", "--flag", "5000"].
        List<String> commandLine = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
        commandLine.add(String.valueOf(server.getPort()));
        final Process engine;
        try {
            // Standard error is merged into standard output, so the one logging thread drains both
            // pipes and the engine cannot stall on a full one.
            engine = new ProcessBuilder(commandLine).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IPCException("Failed to start the engine process: " + commandLine, e);
        }
        // Stored before the wait, so a failed wait lets shutdown destroy the process.
        process = engine;
        startDaemon(new Runnable() {
            public void run() {
                logOutput(engine);
            }
        }, "Engine Output");

        // await also returns true when the engine exits, so the Main channel is checked again to
        // tell a connect from an early exit.
        if (!await(null, engine) || mainChannel == null) {
            throw new IPCException("The engine process " + commandLine
                    + " did not open its Main channel.");
        }
    }

    private static void startDaemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void logOutput(Process engine) {
        Logger processLogger = LoggerProvider.getChromiumProcessLogger();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(engine.getInputStream()))) {
            String line;
            // Each line of engine output is logged at INFO until the stream ends; an IOException
            // ends the loop and is logged at FINE.
            while ((line = reader.readLine()) != null) {
                processLogger.info(line);
            }
        } catch (IOException e) {
            processLogger.log(Level.FINE, "The engine output ended.", e);
        }
    }

    /**
     * Ends the engine process and the server, and removes every channel of this run.
     */
    private void shutdown() {
        Process engine = process;
        // Cleared first, so a second shutdown does not destroy the same process again.
        process = null;
        if (engine != null) {
            // A normal end is asked for first, with 10 seconds to finish before the process is
            // killed outright.
            engine.destroy();
            try {
                if (!engine.waitFor(10, TimeUnit.SECONDS)) {
                    engine.destroyForcibly();
                }
            } catch (InterruptedException e) {
                engine.destroyForcibly();
                // After the forced end the interrupt flag is set again, so the caller can still
                // see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
        if (server != null) {
            server.stop();
        }
        // A snapshot is walked, since remove changes the map. remove fires the removal events for
        // each channel; it takes this lock too, which the caller already holds.
        for (Channel channel : getChannels()) {
            remove(channel);
        }
    }

    /**
     * Sends the message on the Main channel.
     */
    public void send(Message message) {
        // One read of the volatile field, so the null check and the send see the same channel.
        Channel main = mainChannel;
        if (main == null) {
            throw new IPCException("The Main channel is not connected.");
        }
        main.send(message);
    }

    public Channel getMainChannel() {
        return mainChannel;
    }

    public Channel getChannel(long channelId, ChannelType type) {
        return channels.get(key(channelId, type));
    }

    public boolean hasChannel(long channelId, ChannelType type) {
        return channels.containsKey(key(channelId, type));
    }

    /**
     * Waits until the channel is connected, for at most {@link LatchUtil#TIMEOUT_SECONDS}.
     *
     * @return whether the channel is there
     */
    public boolean waitChannel(long channelId, ChannelType type) {
        return await(key(channelId, type), null);
    }

    public List<Channel> getChannels() {
        return new ArrayList<Channel>(channels.values());
    }

    public void addIPCChannelListener(IPCChannelListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeIPCChannelListener(IPCChannelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Waits until the table holds the key; with a null key, until the Main channel is there or the
     * engine process has ended.
     */
    private boolean await(String key, Process engine) {
        // Every wait is capped at LatchUtil.TIMEOUT_SECONDS from the moment of the call.
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(LatchUtil.TIMEOUT_SECONDS);
        synchronized (channels) {
            // With a null key, waiting goes on while the Main channel is missing and the engine
            // still runs; otherwise while the key is absent.
            while (key == null ? mainChannel == null && engine.isAlive() : !channels.containsKey(key)) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    // Polled as well, for conditions no channel event signals (a process exit).
                    channels.wait(Math.min(left, 100));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // An interrupt ends the wait as a failure, with the thread's interrupt flag
                    // set again.
                    return false;
                }
            }
            return true;
        }
    }

    private static String key(long channelId, ChannelType type) {
        // Browser and 7 give "Browser:7"; the type is part of the key, so a Browser and a Render
        // channel with the same id never collide.
        return type + ":" + channelId;
    }

    private void add(Channel channel) {
        boolean main = channel.getType() == ChannelType.Main;
        synchronized (channels) {
            // A channel under an existing key replaces the old one without a removal event.
            channels.put(key(channel.getChannelId(), channel.getType()), channel);
            if (main) {
                mainChannel = channel;
            }
            // Wakes every thread in await; the listeners below run after the monitor is released.
            channels.notifyAll();
        }
        if (main) {
            fire(new Callback<IPCChannelListener>() {
                public void invoke(IPCChannelListener listener) {
                    listener.onMainChannelAdded(channel);
                }
            });
        } else {
            fire(new Callback<IPCChannelListener>() {
                public void invoke(IPCChannelListener listener) {
                    listener.onChannelAdded(channel);
                }
            });
        }
    }

    /**
     * Removes the channel if the table still holds this very channel (a later run may have put a
     * new one under the same id), and then reports it. Synchronized, so that a stop() that finds the
     * channel gone returns only after the engine's own close has been reported.
     */
    private synchronized void remove(Channel channel) {
        boolean main = channel.getType() == ChannelType.Main;
        synchronized (channels) {
            // The two-argument remove succeeds only for this exact channel, so a repeated
            // disconnect returns here without firing again.
            if (!channels.remove(key(channel.getChannelId(), channel.getType()), channel)) {
                return;
            }
            if (mainChannel == channel) {
                mainChannel = null;
            }
        }
        if (main) {
            fire(new Callback<IPCChannelListener>() {
                public void invoke(IPCChannelListener listener) {
                    listener.onMainChannelRemoved(channel);
                }
            });
        } else {
            fire(new Callback<IPCChannelListener>() {
                public void invoke(IPCChannelListener listener) {
                    listener.onChannelRemoved(channel);
                }
            });
        }
        // onChannelClosed follows every removal, after the type-specific event, and carries only
        // the id.
        fire(new Callback<IPCChannelListener>() {
            public void invoke(IPCChannelListener listener) {
                listener.onChannelClosed(channel.getChannelId());
            }
        });
    }

    private void fire(Callback<IPCChannelListener> event) {
        for (IPCChannelListener listener : listeners) {
            try {
                // A failing listener is logged at SEVERE and skipped, so the others still get the
                // event and the exception never reaches the server's reader thread.
                event.invoke(listener);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "An IPC channel listener failed.", e);
            }
        }
    }

    /**
     * Keeps the channel table in step with the server; runs on the server's reader threads.
     */
    private final class ChannelWatcher extends ServerAdapter {
        @Override
        public void onChannelConnected(Channel channel) {
            add(channel);
        }

        @Override
        public void onChannelDisconnected(Channel channel) {
            // A null channel in a disconnect is ignored.
            if (channel != null) {
                remove(channel);
            }
        }
    }
}
