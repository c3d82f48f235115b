/*
 * A signal with no data of its own. Only the uid passed to DataMessage and the inherited type
 * identify it, and these are all that toString prints.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the engine has created the render view of a browser.
 */
public class OnRenderViewCreatedMessage extends DataMessage {

    public OnRenderViewCreatedMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnRenderViewCreatedMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
