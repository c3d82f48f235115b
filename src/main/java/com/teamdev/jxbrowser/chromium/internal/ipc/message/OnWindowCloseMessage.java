/*
 * Has no fields of its own: the type and uid held by DataMessage are all it carries, and toString
 * prints just those two.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that page script closed the window of a browser.
 */
public class OnWindowCloseMessage extends DataMessage {

    public OnWindowCloseMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnWindowCloseMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
