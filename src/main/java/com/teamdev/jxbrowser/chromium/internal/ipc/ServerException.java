/*
 * Unchecked wrapper for socket failures in the local server, keeping the underlying cause.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * Thrown when the local {@link Server} fails to open, accept, read or write a socket.
 */
public class ServerException extends RuntimeException {
    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
