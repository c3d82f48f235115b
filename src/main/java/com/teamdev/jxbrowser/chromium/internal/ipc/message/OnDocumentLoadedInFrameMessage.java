/*
 * Reports, in one direction only, that a frame's document loaded. It holds the frame id and a
 * main-frame flag, both set by the full constructor and read through getters. There are no
 * setters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the document of a frame has loaded.
 */
public class OnDocumentLoadedInFrameMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private boolean mainFrame;

    /**
     * Leaves every field at its Java default.
     */
    public OnDocumentLoadedInFrameMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order; the uid constructor instead leaves 0 and false.
     */
    public OnDocumentLoadedInFrameMessage(int uid, long frameId, boolean mainFrame) {
        super(uid);
        this.frameId = frameId;
        this.mainFrame = mainFrame;
    }

    public long getFrameId() {
        return frameId;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDocumentLoadedInFrameMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // Both values print unquoted: the id as a decimal long, the flag as true or false.
        sb.append(", frameId=").append(frameId);
        sb.append(", mainFrame=").append(mainFrame);
        sb.append('}');
        return sb.toString();
    }
}
