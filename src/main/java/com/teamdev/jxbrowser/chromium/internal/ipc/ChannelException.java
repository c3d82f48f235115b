/*
 * Unchecked exception, carrying a message and a cause, for a failed exchange of messages on a
 * channel.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * Thrown when a message cannot be exchanged over a {@link Channel}.
 */
public class ChannelException extends RuntimeException {
    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
