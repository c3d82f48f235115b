/*
 * Reports, in one direction only, a pair of long values: a frame id and a context pointer value.
 * Both are set by the full constructor and read through getters; there are no setters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a frame has a new script context; the main frame reports it under frame id -1.
 */
public class OnDidCreateScriptContextMessage extends DataMessage {

    @MessageField
    private long frameId;
    /**
     * Only stored, returned and printed as a number here; this class never uses it as an address.
     */
    @MessageField
    private long contextPtr;

    /**
     * Leaves every field at its Java default.
     */
    public OnDidCreateScriptContextMessage(int uid) {
        super(uid);
    }

    public OnDidCreateScriptContextMessage(int uid, long frameId, long contextPtr) {
        super(uid);
        this.frameId = frameId;
        this.contextPtr = contextPtr;
    }

    public long getFrameId() {
        return frameId;
    }

    public long getContextPtr() {
        return contextPtr;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnDidCreateScriptContextMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        // Printed in decimal. A value with the top bit set prints as a negative number.
        sb.append(", contextPtr=").append(contextPtr);
        sb.append('}');
        return sb.toString();
    }
}
