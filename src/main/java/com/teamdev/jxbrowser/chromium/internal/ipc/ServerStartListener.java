/*
 * A server listener that acts on the first server-started event. It unregisters itself and counts
 * down its owner's latch, which releases any thread waiting for startup.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerAdapter;

final class ServerStartListener extends ServerAdapter {
    private ServerRunner owner;

    ServerStartListener(ServerRunner owner) {
        this.owner=owner;
    }

    @Override
    public final void onServerStarted() {
        this.owner.ipc.server.removeServerListener(this);
        this.owner.latch.countDown();
    }
}
