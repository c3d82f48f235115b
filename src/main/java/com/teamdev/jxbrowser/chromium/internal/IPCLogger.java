/*
 * Extends java.util.logging.Logger with a check per message type. The check combines the logger's
 * level with a fixed set of excluded types.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;

import java.util.EnumSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The IPC logger. Messages read and written are logged when its level is FINE or lower, except
 * the frequent paint and mouse messages.
 */
public class IPCLogger extends Logger {

    private static final Set<MessageType> FREQUENT_TYPES = EnumSet.of(
            MessageType.OnPaint, MessageType.ForwardMouse, MessageType.ForwardMouseWheel);

    public IPCLogger(String name, String resourceBundleName) {
        super(name, resourceBundleName);
    }

    public boolean isMessageTypeEnabled(MessageType type) {
        // A null type is never enabled. Any other type must be outside FREQUENT_TYPES, and FINE
        // must pass the logger's level.
        return type != null && isLoggable(Level.FINE) && !FREQUENT_TYPES.contains(type);
    }
}
