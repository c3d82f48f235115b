/*
 * Reports, in one direction only, a frame load that failed after commit. It holds the frame id,
 * main-frame flag, url, error code and error text. Only the uid constructor exists and there are
 * no setters. An instance built with it therefore holds 0, false, null, 0 and null in the five
 * fields, and the getters return exactly those.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a frame failed to load after it committed, with the net error code and text.
 */
public class OnDidFailLoadMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private boolean mainFrame;
    @MessageField
    private String validatedURL;
    /**
     * An int net error code, read unchanged through getErrorCode.
     */
    @MessageField
    private int errorCode;
    @MessageField
    private String errorDescription;

    /**
     * Leaves every field at its Java default.
     */
    public OnDidFailLoadMessage(int uid) {
        super(uid);
    }

    public long getFrameId() {
        return frameId;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedURL;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDidFailLoadMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", mainFrame=").append(mainFrame);
        // Null strings print as 'null'. For an instance from the uid constructor this gives
        // validatedURL='null' and errorDescription='null'.
        sb.append(", validatedURL='").append(validatedURL).append('\'');
        sb.append(", errorCode=").append(errorCode);
        sb.append(", errorDescription='").append(errorDescription).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
