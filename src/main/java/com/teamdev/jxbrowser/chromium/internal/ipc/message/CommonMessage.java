/*
 * Base of the message types. It holds the uid, writes and reads the fixed header, and offers typed
 * put and get helpers over a ByteBuffer for encoding payloads. getSize adds the header to
 * getDataSize, which is zero here, so a bare message takes twelve bytes. The type is derived from
 * the runtime class rather than stored. Multi-byte values use ByteBuffer's default big-endian
 * order.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * This is a base class for any message.
 */
public class CommonMessage implements Message {
    /**
     * Not final because deserialize overwrites it from incoming bytes.
     */
    private int uid;

    protected CommonMessage(int uid) {
        this.uid = uid;
    }

    @Override
    public int getUID() {
        return uid;
    }

    @Override
    public int getSize() {
        return getHeaderSize() + getDataSize();
    }

    // type, uid and data size, four bytes each
    protected int getHeaderSize() {
        return 12;
    }

    protected int getDataSize() {
        return 0;
    }

    /**
     * Writes a four-byte length, then the bytes. A null is written as length zero, so it reads
     * back as an empty array, not null.
     */
    protected void put(ByteBuffer buffer, byte[] value) {
        put(buffer, value != null ? value.length : 0);
        if (value != null) {
            for (byte b : value) {
                put(buffer, b);
            }
        }
    }

    /**
     * The def argument only selects the overload and is never returned; the same holds for each
     * get here.
     */
    protected byte[] get(ByteBuffer buffer, byte[] def) {
        final int size = buffer.getInt();
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            result[i] = buffer.get();
        }
        return result;
    }

    protected void put(ByteBuffer buffer, Rectangle value) {
        put(buffer, value.x);
        put(buffer, value.y);
        put(buffer, value.width);
        put(buffer, value.height);
    }

    /**
     * Reads four ints in the order put writes them: x, y, width, height.
     */
    protected Rectangle get(ByteBuffer buffer, Rectangle def) {
        Rectangle rectangle = new Rectangle();
        rectangle.x = get(buffer, rectangle.x);
        rectangle.y = get(buffer, rectangle.y);
        rectangle.width = get(buffer, rectangle.width);
        rectangle.height = get(buffer, rectangle.height);
        return rectangle;
    }

    protected void put(ByteBuffer buffer, byte value) {
        buffer.put(value);
    }

    protected byte get(ByteBuffer buffer, byte def) {
        return buffer.get();
    }

    protected void put(ByteBuffer buffer, int value) {
        buffer.putInt(value);
    }

    protected void put(ByteBuffer buffer, double value) {
        buffer.putDouble(value);
    }

    protected int get(ByteBuffer buffer, int def) {
        return buffer.getInt();
    }

    /**
     * The length is the UTF-8 byte count, not the char count: "hé" writes 3 and then three bytes,
     * seven bytes in all. A null also writes length zero and reads back as an empty string.
     */
    protected void put(ByteBuffer buffer, String value) {
        if (value == null) {
            put(buffer, 0);
            return;
        }
        final byte[] pack = value.getBytes(Charset.forName("UTF-8"));
        put(buffer, pack.length);
        for (byte b : pack) {
            put(buffer, b);
        }
    }

    protected String get(ByteBuffer buffer, String def) {
        final int size = buffer.getInt();
        byte[] buff = new byte[size];
        for (int i = 0; i < size; i++) {
            buff[i] = buffer.get();
        }
        return new String(buff, Charset.forName("UTF-8"));
    }

    protected void put(ByteBuffer buffer, boolean value) {
        buffer.put(value ? (byte) 1 : (byte) 0);
    }

    /**
     * Only a byte of exactly 1 gives true; any other value, such as 2, reads as false.
     */
    protected boolean get(ByteBuffer buffer, boolean def) {
        byte value = buffer.get();
        return value == 1;
    }

    protected void put(ByteBuffer buffer, char value) {
        buffer.putChar(value);
    }

    protected char get(ByteBuffer buffer, char def) {
        return buffer.getChar();
    }

    protected double get(ByteBuffer buffer, double def) {
        return buffer.getDouble();
    }

    protected void put(ByteBuffer buffer, long value) {
        buffer.putLong(value);
    }

    protected long get(ByteBuffer buffer, long def) {
        return buffer.getLong();
    }

    @Override
    public void serialize(byte[] data) {

        // The array must hold at least getSize bytes; a shorter one throws before anything is
        // written.
        if (data.length < getSize()) {
            throw new IllegalArgumentException(
                    "The data.length() must be less than this.getSize();");
        }

        // Wrapping limits the buffer to the header length, so only the first twelve bytes change
        // here and payload bytes past them are left untouched.
        final ByteBuffer bb = ByteBuffer
                .wrap(data, 0, getHeaderSize());
        put(bb, getType().getValue());
        put(bb, getUID());
        put(bb, getDataSize());
    }

    @Override
    public void deserialize(byte[] data) {

        if (data.length < getSize()) {
            throw new IllegalArgumentException(
                    "The data.length() must be less than this.getSize();");
        }

        final ByteBuffer bb = ByteBuffer
                .wrap(data, 0, getHeaderSize());

        // The uid follows the four-byte type, so it is read at absolute offset 4. The type and
        // data size are not read back.
        int posMessageId = 4;

        uid = bb.getInt(posMessageId);

    }

    @Override
    public MessageType getType() {
        // Derived from the runtime class on each call, so a subclass needs no override to report
        // its own type.
        return MessageType.from(this.getClass());
    }
}
