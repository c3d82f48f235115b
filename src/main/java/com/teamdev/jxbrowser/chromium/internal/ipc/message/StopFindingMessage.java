/*
 * Carries one int action code, fixed at construction and read through getAction; no value is
 * checked here.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Ends a text search; the action is a StopFindAction value.
 */
public class StopFindingMessage extends DataMessage {

    @MessageField
    private int action;

    /**
     * Leaves action at 0.
     */
    public StopFindingMessage(int uid) {
        super(uid);
    }

    public StopFindingMessage(int uid, int action) {
        super(uid);
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /**
     * Prints the action as a plain number, not as a name.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StopFindingMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", action=").append(action);
        sb.append('}');
        return sb.toString();
    }
}
