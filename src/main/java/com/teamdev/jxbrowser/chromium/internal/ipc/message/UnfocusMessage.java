/*
 * Has no fields of its own; the type and uid from DataMessage are the whole message.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine that the view lost the focus.
 */
public class UnfocusMessage extends DataMessage {

    public UnfocusMessage(int uid) {
        super(uid);
    }

    /**
     * Lists only type and uid, like StopMessage.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnfocusMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
