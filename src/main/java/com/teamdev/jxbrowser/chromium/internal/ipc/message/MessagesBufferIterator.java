/*
 * Reads a byte array as a run of messages. Each message is a 12-byte big-endian header of type,
 * uid and data size, followed by that many data bytes. hasNext checks that a whole message remains
 * at position; next copies it, advances position and builds the typed object by reflection.
 * getLeftBytes then returns the incomplete tail for the caller to put in front of the next read.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Cuts the whole messages out of bytes read from a socket. The bytes of a message that has not
 * arrived in full are left over for the next read.
 */
public class MessagesBufferIterator implements Iterator<Message> {
    private static final int HEADER_SIZE = 12;

    private final byte[] buffer;
    private int position;

    public MessagesBufferIterator(byte[] buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean hasNext() {
        if (buffer.length - position < HEADER_SIZE) {
            return false;
        }
        // The absolute getInt reads bytes position+8 to position+11, and ByteBuffer's default
        // order is big-endian.
        int dataSize = ByteBuffer.wrap(buffer, position, HEADER_SIZE).getInt(position + 8);
        // Example: a 20-byte buffer with a data size of 5 gives 20 - 0 - 12 = 8 >= 5. One 17-byte
        // message is ready, and 3 bytes are left over.
        return buffer.length - position - HEADER_SIZE >= dataSize;
    }

    @Override
    public Message next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ByteBuffer header = ByteBuffer.wrap(buffer, position, HEADER_SIZE);
        int typeValue = header.getInt(position);
        int uid = header.getInt(position + 4);
        int size = HEADER_SIZE + header.getInt(position + 8);
        // The copy keeps the header, matching getSize, which counts the header too.
        byte[] data = Arrays.copyOfRange(buffer, position, position + size);
        // Position moves before the type check, so an unknown type or a failed construction still
        // consumes that message's bytes.
        position += size;

        MessageType type = MessageType.valueOf(typeValue);
        if (type == null) {
            throw new IllegalStateException("Unknown message type: " + typeValue);
        }
        try {
            Constructor<? extends Message> constructor =
                    type.getMessageClass().getDeclaredConstructor(int.class);
            constructor.setAccessible(true);
            Message message = constructor.newInstance(uid);
            message.deserialize(data);
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create message of type " + type, e);
        }
    }

    /**
     * The bytes after the last whole message.
     */
    public byte[] getLeftBytes() {
        return Arrays.copyOfRange(buffer, position, buffer.length);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
