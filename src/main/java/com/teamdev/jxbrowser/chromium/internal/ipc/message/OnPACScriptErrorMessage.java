/*
 * Reports a failed proxy auto-config run for one browser context, with the context id, the failing
 * line number and the error text.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the proxy auto-config script failed at lineNumber with the given error text.
 */
public class OnPACScriptErrorMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private int lineNumber;
    @MessageField
    private String error;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnPACScriptErrorMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        // With every field still at its default, this prints browserContextId=0, lineNumber=0,
        // error='null'. Only the error text is quoted; the two numbers are not.
        final StringBuilder sb = new StringBuilder("OnPACScriptErrorMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", lineNumber=").append(lineNumber);
        sb.append(", error='").append(error).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
