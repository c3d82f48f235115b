/*
 * Query message carrying an offset and a boolean answer; offset is written before canGoToOffset,
 * which gives a 5-byte data part.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the history has an entry at the given offset from the current one.
 */
public class CanGoToOffsetMessage extends DataMessage {

    /**
     * Signed distance from the current entry; only the constructor or deserialize sets it.
     */
    @MessageField
    private int offset;
    @MessageField
    private boolean canGoToOffset;

    /**
     * Leaves offset at 0 and canGoToOffset false until deserialize fills them.
     */
    public CanGoToOffsetMessage(int uid) {
        super(uid);
    }

    public CanGoToOffsetMessage(int uid, int offset, boolean canGoToOffset) {
        super(uid);
        this.offset = offset;
        this.canGoToOffset = canGoToOffset;
    }

    public int getOffset() {
        return offset;
    }

    public boolean canGoToOffset() {
        return canGoToOffset;
    }

    /**
     * Only the answer has a setter; offset stays as it was received.
     */
    public void setCanGoToOffset(boolean canGoToOffset) {
        this.canGoToOffset = canGoToOffset;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CanGoToOffsetMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", offset=").append(offset);
        sb.append(", canGoToOffset=").append(canGoToOffset);
        sb.append('}');
        return sb.toString();
    }
}
