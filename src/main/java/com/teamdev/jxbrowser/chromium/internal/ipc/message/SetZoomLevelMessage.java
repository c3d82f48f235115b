/*
 * Carries one zoom level as a double, set only at construction. The class makes no range check, so
 * any double, NaN included, is sent on.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Sets the zoom level of the page.
 */
public class SetZoomLevelMessage extends DataMessage {

    @MessageField
    private double zoomLevel;

    /**
     * Leaves zoomLevel at 0.0.
     */
    public SetZoomLevelMessage(int uid) {
        super(uid);
    }

    public SetZoomLevelMessage(int uid, double zoomLevel) {
        super(uid);
        this.zoomLevel = zoomLevel;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Prints zoomLevel in Java's double text form, so 1.5 prints as 1.5 and 0 as 0.0.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetZoomLevelMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", zoomLevel=").append(zoomLevel);
        sb.append('}');
        return sb.toString();
    }
}
