/*
 * Maps each zoom step to an int: -1, 0 or 1. Use getValue rather than ordinal(), since
 * PAGE_ZOOM_OUT has ordinal 0 but value -1.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * The zoom steps a SetZoomMessage carries: out, back to normal, in.
 */
public enum PageZoom {
    PAGE_ZOOM_OUT(-1),
    PAGE_ZOOM_RESET(0),
    PAGE_ZOOM_IN(1);

    private final int value;

    PageZoom(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
