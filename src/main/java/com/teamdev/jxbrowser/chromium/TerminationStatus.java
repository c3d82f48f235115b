/*
 * Converts render-process end states to and from integer wire values by declaration order.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * How a render process ended, with its value on the wire (0 to 4).
 */
public enum TerminationStatus {
    NORMAL_TERMINATION, ABNORMAL_TERMINATION, PROCESS_WAS_KILLED, PROCESS_CRASHED, STILL_RUNNING;

    /**
     * @throws IllegalArgumentException for an unknown value
     */
    public static TerminationStatus valueOf(int value) {
        // Bounds-checked index into values(); valueOf(3) returns PROCESS_CRASHED and valueOf(5)
        // throws.
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown termination status: " + value);
        }
        return values()[value];
    }

    public int getValue() {
        return ordinal();
    }
}
