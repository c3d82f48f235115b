/*
 * Starts the IPC server on a background thread and signals a shared latch, so the launching thread
 * can wait a bounded time for either success or failure.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;

/**
 * Runs the {@link IPC}'s server on its own thread, on a free port. {@link ServerStartListener}
 * releases the latch once the server listens; a server that fails to start releases it too.
 */
final class ServerRunner implements Runnable {
    final IPC ipc;
    final CountDownLatch latch;

    ServerRunner(IPC ipc, CountDownLatch latch) {
        this.ipc = ipc;
        this.latch = latch;
    }

    @Override
    public void run() {
        Server server = ipc.server;
        // The listener goes on before start so the start event cannot be missed.
        server.addServerListener(new ServerStartListener(this));
        try {
            server.start(0);
        } catch (ServerException e) {
            LoggerProvider.getIPCLogger().log(Level.SEVERE, "The IPC server failed.", e);
            // Releases the waiting thread at once rather than leaving it to the timeout.
            latch.countDown();
        }
    }
}
