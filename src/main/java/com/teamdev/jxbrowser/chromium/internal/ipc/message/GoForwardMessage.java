/*
 * Carries nothing beyond the uid; toString prints the DataMessage type and uid. No field says how
 * far to go, unlike GoToOffsetMessage, which takes an offset.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Goes one step forward in the history.
 */
public class GoForwardMessage extends DataMessage {

    public GoForwardMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GoForwardMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
