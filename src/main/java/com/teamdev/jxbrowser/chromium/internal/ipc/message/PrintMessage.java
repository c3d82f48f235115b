/*
 * Has no fields of its own. The type and uid from DataMessage are all it carries, and toString
 * prints only those.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Starts printing the page; settings are asked for with OnRequestPrintSettings.
 */
public class PrintMessage extends DataMessage {

    public PrintMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PrintMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
