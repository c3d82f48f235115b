/*
 * Maps print duplex modes to the integers used in print messages and back; unlike in ColorModel,
 * UNKNOWN here is -1.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * How the sheets of a print job are printed, with its value in the print messages.
 */
public enum DuplexMode {
    UNKNOWN(-1),
    SIMPLEX(0),
    LONG_EDGE(1),
    SHORT_EDGE(2);

    private final int value;

    DuplexMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the mode with the given value; a value this enum does not know gives UNKNOWN.
     */
    public static DuplexMode valueOf(int value) {
        // Scan over values(): valueOf(1) gives LONG_EDGE, while both -1 and an unlisted value such
        // as 5 give UNKNOWN.
        for (DuplexMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
