package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.internal.ipc.events.ServerAdapter;

final class ServerStartListener extends ServerAdapter {
    private IPC$4 owner;

    ServerStartListener(IPC$4 owner) {
        this.owner=owner;
    }

    @Override
    public final void onServerStarted() {
        this.owner.ipc.server.removeServerListener(this);
        this.owner.latch.countDown();
    }
}
