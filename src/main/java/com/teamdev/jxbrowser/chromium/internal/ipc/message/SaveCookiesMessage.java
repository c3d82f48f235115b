package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to write the cookies of the browser's context to disk; the engine answers
 * once they are written.
 */
public class SaveCookiesMessage extends DataMessage {

    public SaveCookiesMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SaveCookiesMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
