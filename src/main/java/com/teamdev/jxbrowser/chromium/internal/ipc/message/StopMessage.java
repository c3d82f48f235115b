/*
 * Has no fields of its own: the type and uid from DataMessage are all it carries.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Stops the navigation and the loads in progress.
 */
public class StopMessage extends DataMessage {

    public StopMessage(int uid) {
        super(uid);
    }

    /**
     * Lists only type and uid.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StopMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
