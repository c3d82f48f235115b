/*
 * Carries one java.awt.Rectangle of view bounds, set only by the constructor; there is no setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/**
 * Asks the engine to give the view the bounds given, in pixels.
 */
public class SetBoundsMessage extends DataMessage {

    @MessageField
    private Rectangle bounds;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public SetBoundsMessage(int uid) {
        super(uid);
    }

    /**
     * Keeps the reference it is given, so later changes to that Rectangle show through getBounds.
     */
    public SetBoundsMessage(int uid, Rectangle bounds) {
        super(uid);
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Prints the bounds with Rectangle's own text form, or null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetBoundsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", bounds=").append(bounds);
        sb.append('}');
        return sb.toString();
    }
}
