/*
 * Message carrying a callback id and a yes or no decision, serialized by DataMessage from its two
 * annotated fields.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Answers a certificate error callback: whether the load may go on.
 */
public class AllowCertificateErrorMessage extends DataMessage {

    /**
     * Written first as 4 bytes, ahead of the 1 byte for allow, so the data part is 5 bytes.
     */
    @MessageField
    private int callbackId;
    @MessageField
    private boolean allow;

    /**
     * Leaves both fields at their defaults for deserialize to fill.
     */
    public AllowCertificateErrorMessage(int uid) {
        super(uid);
    }

    public AllowCertificateErrorMessage(int uid, int callbackId, boolean allow) {
        super(uid);
        this.callbackId = callbackId;
        this.allow = allow;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public boolean isAllow() {
        return allow;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AllowCertificateErrorMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", callbackId=").append(callbackId);
        sb.append(", allow=").append(allow);
        sb.append('}');
        return sb.toString();
    }
}
