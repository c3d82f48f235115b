/*
 * Common face of every protocol message: a uid and a type, plus a byte form that serialize writes
 * and deserialize reads back.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * A unit of the IPC protocol: a 12-byte header (type value, uid, data size) followed by the
 * message's data.
 */
public interface Message {
    int getUID();

    MessageType getType();

    /**
     * The number of bytes {@link #serialize(byte[])} writes, header included.
     */
    int getSize();

    void serialize(byte[] data);

    void deserialize(byte[] data);
}
