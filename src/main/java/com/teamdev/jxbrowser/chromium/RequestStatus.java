/*
 * Turns the engine's integer request status into a constant by indexing the declaration order.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * How a request ended. The engine sends it as a code: 0 success, 1 still pending, 2 canceled,
 * 3 failed.
 */
public enum RequestStatus {
    SUCCESS, IO_PENDING, CANCELED, FAILED;

    /**
     * Returns the status with the given code.
     *
     * @throws IllegalArgumentException if no status has the code
     */
    public static RequestStatus valueOf(int code) {
        // The code is the index into values(), so the order of the constants is the wire format;
        // valueOf(2) returns CANCELED and valueOf(4) throws.
        if (code < 0 || code >= values().length) {
            throw new IllegalArgumentException("Unknown request status code: " + code);
        }
        return values()[code];
    }
}
