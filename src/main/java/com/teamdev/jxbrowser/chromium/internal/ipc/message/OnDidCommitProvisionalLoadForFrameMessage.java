/*
 * Reports, in one direction only, that a frame committed a navigation. It holds the frame id, a
 * main-frame flag and the committed url, set once by the full constructor and read through getters
 * only. No setters exist, so an instance keeps its values from construction.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a frame has committed the navigation to a URL.
 */
public class OnDidCommitProvisionalLoadForFrameMessage extends DataMessage {

    @MessageField
    private long frameId;
    /**
     * Carried as its own flag rather than worked out from frameId, so readers test isMainFrame
     * instead of comparing ids.
     */
    @MessageField
    private boolean mainFrame;
    @MessageField
    private String url;

    /**
     * Leaves every field at its Java default.
     */
    public OnDidCommitProvisionalLoadForFrameMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order; the url is stored as given, null included.
     */
    public OnDidCommitProvisionalLoadForFrameMessage(int uid, long frameId, boolean mainFrame,
                                                     String url) {
        super(uid);
        this.frameId = frameId;
        this.mainFrame = mainFrame;
        this.url = url;
    }

    public long getFrameId() {
        return frameId;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getURL() {
        return url;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDidCommitProvisionalLoadForFrameMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", mainFrame=").append(mainFrame);
        // A null url prints as url='null'.
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
