/*
 * Reports, in one direction only, that the main frame's document is available, with no fields
 * beyond what DataMessage holds.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the document of the main frame is available.
 */
public class OnDocumentAvailableInMainFrameMessage extends DataMessage {

    /**
     * The only constructor; uid is all the data this message adds to its type.
     */
    public OnDocumentAvailableInMainFrameMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDocumentAvailableInMainFrameMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
