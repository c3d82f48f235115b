/*
 * frameId is fixed at construction and readable through getFrameId; result holds the answer and
 * starts false unless given. There is no two-argument constructor, so a request passes false for
 * result explicitly, and a uid-only message asks about frameId 0.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a frame with the given id exists.
 */
public class IsFrameExistsMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private boolean result;

    public IsFrameExistsMessage(int uid) {
        super(uid);
    }

    public IsFrameExistsMessage(int uid, long frameId, boolean result) {
        super(uid);
        this.frameId = frameId;
        this.result = result;
    }

    public long getFrameId() {
        return frameId;
    }

    /**
     * false by default, so a reply that was never filled in reads as a missing frame.
     */
    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IsFrameExistsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", result=").append(result);
        sb.append('}');
        return sb.toString();
    }
}
