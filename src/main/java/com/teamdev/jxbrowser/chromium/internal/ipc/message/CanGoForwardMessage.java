/*
 * Query message holding a single annotated boolean, which makes its data part 1 byte; the reply
 * fills it in through the setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the history has an entry after the current one.
 */
public class CanGoForwardMessage extends DataMessage {

    /**
     * Stays false until the setter or deserialize changes it.
     */
    @MessageField
    private boolean canGoForward;

    /**
     * Serves both for asking and for deserializing; the field starts false.
     */
    public CanGoForwardMessage(int uid) {
        super(uid);
    }

    public boolean canGoForward() {
        return canGoForward;
    }

    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CanGoForwardMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", canGoForward=").append(canGoForward);
        sb.append('}');
        return sb.toString();
    }
}
