/*
 * Command with no annotated fields, so DataMessage adds no bytes after the header.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to close the popup widget of this channel.
 */
public class DisposePopupMessage extends DataMessage {

    public DisposePopupMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        // Prints the type and the uid only, since nothing else is held.
        final StringBuilder sb = new StringBuilder("DisposePopupMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
