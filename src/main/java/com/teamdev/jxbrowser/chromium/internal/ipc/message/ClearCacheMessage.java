/*
 * Message with no annotated fields: getDataSize is 0, so the same type can serve both as the
 * request and as a bare answer.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to clear the HTTP cache of the browser's context; the engine answers once the
 * cache is cleared.
 */
public class ClearCacheMessage extends DataMessage {

    public ClearCacheMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ClearCacheMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
