/*
 * Ends one print job with its requestId and outcome, in the same shape as
 * OnPDFPrintingDoneMessage. Neither field has a setter, so the object does not change once built.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that printing for a request has ended, and whether it succeeded.
 */
public class OnPrintingDoneMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private boolean success;

    /**
     * Leaves every field at its Java default.
     */
    public OnPrintingDoneMessage(int uid) {
        super(uid);
    }

    public OnPrintingDoneMessage(int uid, int requestId, boolean success) {
        super(uid);
        this.requestId = requestId;
        this.success = success;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // For requestId 4 and success true, this yields OnPrintingDoneMessage{type=..., uid=...,
        // requestId=4, success=true}, with type and uid coming from DataMessage.
        final StringBuilder sb = new StringBuilder("OnPrintingDoneMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
