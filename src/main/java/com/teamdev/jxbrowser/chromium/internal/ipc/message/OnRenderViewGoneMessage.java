/*
 * Reports the end of a browser's render process as two raw integers, errorCode and
 * terminationStatus. This class keeps both exactly as given, with no mapping to named values, and
 * both are read-only once built.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the render process of a browser has ended, with its exit code and termination
 * status code.
 */
public class OnRenderViewGoneMessage extends DataMessage {

    @MessageField
    private int errorCode;
    @MessageField
    private int terminationStatus;

    /**
     * Leaves every field at its Java default.
     */
    public OnRenderViewGoneMessage(int uid) {
        super(uid);
    }

    public OnRenderViewGoneMessage(int uid, int errorCode, int terminationStatus) {
        super(uid);
        this.errorCode = errorCode;
        this.terminationStatus = terminationStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getTerminationStatus() {
        return terminationStatus;
    }

    @Override
    public String toString() {
        // A message from the uid-only constructor prints errorCode=0 and terminationStatus=0, the
        // same text as a real report of two zero codes.
        final StringBuilder sb = new StringBuilder("OnRenderViewGoneMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", errorCode=").append(errorCode);
        sb.append(", terminationStatus=").append(terminationStatus);
        sb.append('}');
        return sb.toString();
    }
}
