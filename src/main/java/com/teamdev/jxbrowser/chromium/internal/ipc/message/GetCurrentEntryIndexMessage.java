/*
 * index is both the request's slot and the answer. A uid-only message starts with index 0 and
 * setIndex stores the reply, so a 0 read before the reply is a default and not an answer.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the index of the current history entry.
 */
public class GetCurrentEntryIndexMessage extends DataMessage {

    @MessageField
    private int index;

    public GetCurrentEntryIndexMessage(int uid) {
        super(uid);
    }

    /**
     * Sets index directly, so a reply can be built in one call.
     */
    public GetCurrentEntryIndexMessage(int uid, int index) {
        super(uid);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetCurrentEntryIndexMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", index=").append(index);
        sb.append('}');
        return sb.toString();
    }
}
