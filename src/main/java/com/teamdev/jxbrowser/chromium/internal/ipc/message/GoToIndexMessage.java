/*
 * index is set only by the two-argument constructor and has no setter, so a uid-only message asks
 * for index 0. No range check is made, so a negative or too-large index is passed on as given.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Goes to the history entry at an index.
 */
public class GoToIndexMessage extends DataMessage {

    @MessageField
    private int index;

    public GoToIndexMessage(int uid) {
        super(uid);
    }

    public GoToIndexMessage(int uid, int index) {
        super(uid);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GoToIndexMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", index=").append(index);
        sb.append('}');
        return sb.toString();
    }
}
