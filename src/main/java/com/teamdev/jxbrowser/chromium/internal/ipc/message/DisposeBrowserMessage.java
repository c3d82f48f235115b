/*
 * Command message with no fields: getDataSize is 0 and only CommonMessage's part is serialized.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine to dispose the browser of this channel.
 */
public class DisposeBrowserMessage extends DataMessage {

    public DisposeBrowserMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        // Shows only the type and the uid, which are the whole of its state.
        final StringBuilder sb = new StringBuilder("DisposeBrowserMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
