/*
 * Carries one int zoom code, fixed at construction. Unlike SetZoomLevelMessage it holds a code,
 * not a level, and no range check is made.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Zooms the page in, out or back to normal; the value is a PageZoom value.
 */
public class SetZoomMessage extends DataMessage {

    @MessageField
    private int zoom;

    /**
     * Leaves zoom at 0.
     */
    public SetZoomMessage(int uid) {
        super(uid);
    }

    public SetZoomMessage(int uid, int zoom) {
        super(uid);
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * Prints the zoom code as a plain number.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetZoomMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", zoom=").append(zoom);
        sb.append('}');
        return sb.toString();
    }
}
