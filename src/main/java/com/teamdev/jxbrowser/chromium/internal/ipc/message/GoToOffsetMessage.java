/*
 * offset is set only by the two-argument constructor and has no setter, so a uid-only message
 * carries offset 0. Any int is stored as given, negative values included, with no range check.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Goes to the history entry at an offset from the current one.
 */
public class GoToOffsetMessage extends DataMessage {

    @MessageField
    private int offset;

    public GoToOffsetMessage(int uid) {
        super(uid);
    }

    public GoToOffsetMessage(int uid, int offset) {
        super(uid);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GoToOffsetMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", offset=").append(offset);
        sb.append('}');
        return sb.toString();
    }
}
