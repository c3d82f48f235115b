/*
 * A uid-only request whose zoomLevel starts at 0.0 and receives the answer through setZoomLevel,
 * so a 0.0 read before the reply is the default and not a stored level.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the zoom level of the page.
 */
public class GetZoomLevelMessage extends DataMessage {

    @MessageField
    private double zoomLevel;

    public GetZoomLevelMessage(int uid) {
        super(uid);
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetZoomLevelMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // Appends the double with Java's formatting, so 0 shows as 0.0.
        sb.append(", zoomLevel=").append(zoomLevel);
        sb.append('}');
        return sb.toString();
    }
}
