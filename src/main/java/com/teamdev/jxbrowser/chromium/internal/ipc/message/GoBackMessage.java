/*
 * Carries nothing beyond the uid; toString prints the DataMessage type and uid. No field says how
 * far to go, unlike GoToOffsetMessage.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Goes one step back in the history.
 */
public class GoBackMessage extends DataMessage {

    public GoBackMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GoBackMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
