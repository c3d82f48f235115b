package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Marks a message that may still be written after its channel has blocked regular messages.
 */
public interface NonBlockingMessage extends Message {
}
