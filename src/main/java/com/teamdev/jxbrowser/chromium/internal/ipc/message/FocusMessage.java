/*
 * A payload-free message: it holds only the uid given to the DataMessage constructor, and toString
 * prints the type and uid that DataMessage supplies.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine that the view got the focus.
 */
public class FocusMessage extends DataMessage {

    public FocusMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FocusMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
