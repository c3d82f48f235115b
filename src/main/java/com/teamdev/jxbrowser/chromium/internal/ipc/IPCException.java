/*
 * Unchecked exception type for failures in reaching the engine process, with or without an
 * underlying cause.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * Thrown when the link to the engine process cannot be set up or does not answer in time.
 */
public class IPCException extends RuntimeException {
    public IPCException(String message) {
        super(message);
    }

    public IPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
