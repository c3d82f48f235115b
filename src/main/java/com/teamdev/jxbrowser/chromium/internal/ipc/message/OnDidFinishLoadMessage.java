/*
 * Reports, in one direction only, that a frame finished loading. It holds the frame id, main-frame
 * flag and url, set once by the full constructor and read through getters. There are no setters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a frame has finished loading.
 */
public class OnDidFinishLoadMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private boolean mainFrame;
    /**
     * Stored exactly as given; null stays null and prints as 'null'.
     */
    @MessageField
    private String validatedURL;

    /**
     * Leaves every field at its Java default.
     */
    public OnDidFinishLoadMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order. The uid constructor instead leaves 0, false and null.
     */
    public OnDidFinishLoadMessage(int uid, long frameId, boolean mainFrame, String validatedURL) {
        super(uid);
        this.frameId = frameId;
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDidFinishLoadMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", mainFrame=").append(mainFrame);
        // The url is quoted so leading or trailing spaces stay visible in logs.
        sb.append(", validatedURL='").append(validatedURL).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
