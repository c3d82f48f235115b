/*
 * entryCount carries the answer, stored through setEntryCount or the two-argument constructor. A
 * uid-only message reports 0 entries until the count is set, which looks the same as an empty
 * history.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the number of history entries.
 */
public class GetEntryCountMessage extends DataMessage {

    @MessageField
    private int entryCount;

    public GetEntryCountMessage(int uid) {
        super(uid);
    }

    /**
     * Builds a reply with the count already in place.
     */
    public GetEntryCountMessage(int uid, int entryCount) {
        super(uid);
        this.entryCount = entryCount;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetEntryCountMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", entryCount=").append(entryCount);
        sb.append('}');
        return sb.toString();
    }
}
