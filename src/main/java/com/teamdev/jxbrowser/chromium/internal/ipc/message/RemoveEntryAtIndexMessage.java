/*
 * Holds an index fixed at construction and a success flag that setSuccess can change. One object
 * can therefore carry the request and, once success is set, its result.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Removes the history entry at an index; success tells whether it was removed.
 */
public class RemoveEntryAtIndexMessage extends DataMessage {

    @MessageField
    private int index;
    @MessageField
    private boolean success;

    /**
     * Leaves index 0 and success false, so such a message names index 0 and reports success false.
     */
    public RemoveEntryAtIndexMessage(int uid) {
        super(uid);
    }

    public RemoveEntryAtIndexMessage(int uid, int index, boolean success) {
        super(uid);
        this.index = index;
        this.success = success;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * For index 2 removed, the text ends with "index=2, success=true}".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RemoveEntryAtIndexMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", index=").append(index);
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
