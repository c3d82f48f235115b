/*
 * Carries nothing beyond the type and uid kept by DataMessage. Construction needs only the uid,
 * and toString prints just those two values.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Starts printing the page to PDF; settings are asked for with OnRequestPDFPrintSettings.
 */
public class PrintToPDFMessage extends DataMessage {

    public PrintToPDFMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PrintToPDFMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
