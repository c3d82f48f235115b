/*
 * Maps the element kind, sent as an integer, to a constant by declaration position: NONE is 0 and
 * PLUGIN is 6. Inserting a constant shifts the mapping.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The kind of element a context menu was asked for, with its value on the wire (0 to 6).
 */
public enum MediaType {
    NONE, IMAGE, VIDEO, AUDIO, CANVAS, FILE, PLUGIN;

    /**
     * @throws IllegalArgumentException for an unknown value
     */
    public static MediaType valueOf(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown media type: " + value);
        }
        return values()[value];
    }
}
