/*
 * Stores one default zoom level per BrowserContext and lets other threads read and write it.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Holds the default zoom level of a {@link BrowserContext}: browsers created in the context
 * afterwards start at this level. 0.0 is the normal size.
 */
public final class ZoomService {
    /**
     * volatile, so a value set on one thread is seen by readers on others; it starts at 0.0.
     */
    private volatile double defaultZoomLevel;

    /**
     * Package-private, so only code in this package creates the service.
     */
    ZoomService() {
    }

    public double getDefaultZoomLevel() {
        return defaultZoomLevel;
    }

    public void setDefaultZoomLevel(double zoomLevel) {
        this.defaultZoomLevel = zoomLevel;
    }
}
