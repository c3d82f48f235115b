/*
 * Only a uid constructor exists, so remoteDebuggingURL starts null and gets its value only through
 * setRemoteDebuggingURL. A null read means the answer has not been stored.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the engine's remote debugging URL.
 */
public class GetRemoteDebuggingURLMessage extends DataMessage {

    @MessageField
    private String remoteDebuggingURL;

    public GetRemoteDebuggingURLMessage(int uid) {
        super(uid);
    }

    public String getRemoteDebuggingURL() {
        return remoteDebuggingURL;
    }

    public void setRemoteDebuggingURL(String remoteDebuggingURL) {
        this.remoteDebuggingURL = remoteDebuggingURL;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetRemoteDebuggingURLMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // A null prints as 'null' between the quotes, the same as the text null.
        sb.append(", remoteDebuggingURL='").append(remoteDebuggingURL).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
