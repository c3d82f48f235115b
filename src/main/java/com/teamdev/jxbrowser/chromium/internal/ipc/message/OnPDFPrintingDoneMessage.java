/*
 * Ends one print-to-PDF job: requestId names the job and success gives its outcome. The object
 * does not change once built, because neither field has a setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that printing to PDF for a request has ended, and whether it succeeded.
 */
public class OnPDFPrintingDoneMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private boolean success;

    /**
     * Leaves every field at its Java default.
     */
    public OnPDFPrintingDoneMessage(int uid) {
        super(uid);
    }

    public OnPDFPrintingDoneMessage(int uid, int requestId, boolean success) {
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
        // For requestId 12 and success false, this yields OnPDFPrintingDoneMessage{type=...,
        // uid=..., requestId=12, success=false}, with type and uid coming from DataMessage.
        final StringBuilder sb = new StringBuilder("OnPDFPrintingDoneMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
