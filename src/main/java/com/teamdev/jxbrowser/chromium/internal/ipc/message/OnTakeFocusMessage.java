/*
 * Carries one boolean direction flag, set by the constructor and read through isReverse; there is
 * no setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the view gives the focus away: to the previous component when reverse is true,
 * otherwise to the next one.
 */
public class OnTakeFocusMessage extends DataMessage {

    /**
     * The uid-only constructor leaves this false, so such a message reads as the forward
     * direction.
     */
    @MessageField
    private boolean reverse;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnTakeFocusMessage(int uid) {
        super(uid);
    }

    public OnTakeFocusMessage(int uid, boolean reverse) {
        super(uid);
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    /**
     * Prints reverse=true or reverse=false after the type and uid.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnTakeFocusMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", reverse=").append(reverse);
        sb.append('}');
        return sb.toString();
    }
}
