/*
 * Maps resource kinds to their wire values through the declaration order, in both directions.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The kind of resource a request loads, with its value on the wire (0 to 14).
 */
public enum ResourceType {
    /**
     * The wire value is ordinal(), so inserting or reordering constants changes what is sent and
     * received.
     */
    MAIN_FRAME, SUB_FRAME, STYLESHEET, SCRIPT, IMAGE, FONT_RESOURCE, SUB_RESOURCE, OBJECT, MEDIA,
    WORKER, SHARED_WORKER, PREFETCH, FAVICON, XHR, PING;

    /**
     * @throws IllegalArgumentException for an unknown value
     */
    public static ResourceType valueOf(int value) {
        // Bounds-checked index into values(); valueOf(13) returns XHR and valueOf(15) throws.
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown resource type: " + value);
        }
        return values()[value];
    }

    public int getValue() {
        return ordinal();
    }
}
