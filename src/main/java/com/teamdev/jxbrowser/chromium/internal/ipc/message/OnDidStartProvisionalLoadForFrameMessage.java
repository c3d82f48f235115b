/*
 * Reports, in one direction only, that a frame began loading a url. It holds the frame's id and
 * its parent's id, a main-frame flag, the url and whether the page is an error page. The full
 * constructor sets all five fields and there are no setters, so readers get the constructed values
 * back through the getters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a frame has started loading a URL.
 */
public class OnDidStartProvisionalLoadForFrameMessage extends DataMessage {

    @MessageField
    private long frameId;
    /**
     * A separate long from frameId. frameId and parentFrameId share a type, so a swapped argument
     * is not caught by the compiler.
     */
    @MessageField
    private long parentFrameId;
    @MessageField
    private boolean mainFrame;
    @MessageField
    private String validatedURL;
    /**
     * Set at construction and read through isErrorPage; the uid constructor leaves it false.
     */
    @MessageField
    private boolean errorPage;

    /**
     * Leaves every field at its Java default.
     */
    public OnDidStartProvisionalLoadForFrameMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order: the two ids first, then the two booleans split by the url.
     */
    public OnDidStartProvisionalLoadForFrameMessage(int uid, long frameId, long parentFrameId,
                                                    boolean mainFrame, String validatedURL,
                                                    boolean errorPage) {
        super(uid);
        this.frameId = frameId;
        this.parentFrameId = parentFrameId;
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
        this.errorPage = errorPage;
    }

    public long getFrameId() {
        return frameId;
    }

    public long getParentFrameId() {
        return parentFrameId;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedURL;
    }

    public boolean isErrorPage() {
        return errorPage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDidStartProvisionalLoadForFrameMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        // Both ids print as plain decimal longs next to each other, so a log shows the frame and
        // its parent in one line.
        sb.append(", parentFrameId=").append(parentFrameId);
        sb.append(", mainFrame=").append(mainFrame);
        sb.append(", validatedURL='").append(validatedURL).append('\'');
        sb.append(", errorPage=").append(errorPage);
        sb.append('}');
        return sb.toString();
    }
}
