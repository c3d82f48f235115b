/*
 * Query message with one annotated boolean, so its data part is 1 byte; the setter fills it in for
 * the reply.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the history has an entry before the current one.
 */
public class CanGoBackMessage extends DataMessage {

    /**
     * Stays false until it is set or deserialized.
     */
    @MessageField
    private boolean canGoBack;

    /**
     * Used both to ask and to deserialize; the field starts false.
     */
    public CanGoBackMessage(int uid) {
        super(uid);
    }

    public boolean canGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CanGoBackMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", canGoBack=").append(canGoBack);
        sb.append('}');
        return sb.toString();
    }
}
