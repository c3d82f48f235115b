/*
 * Reports, in one direction only, a cursor change with an optional custom image. There are no
 * setters. The pixel array given to the constructor is stored and returned as the same reference,
 * not a copy, so anything a reader writes into it shows up in the message. toString prints the
 * array's length, not its contents.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the cursor over the view changed. pixels, width and height describe a custom
 * cursor image and are empty for the standard cursor types.
 */
public class OnCursorChangeMessage extends DataMessage {

    @MessageField
    private int cursorType;
    /**
     * The array given to the constructor is held directly. width and height are carried beside it
     * and are not checked against its length here.
     */
    @MessageField
    private byte[] pixels;
    @MessageField
    private int width;
    @MessageField
    private int height;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnCursorChangeMessage(int uid) {
        super(uid);
    }

    public OnCursorChangeMessage(int uid, int cursorType, byte[] pixels, int width, int height) {
        super(uid);
        this.cursorType = cursorType;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public int getCursorType() {
        return cursorType;
    }

    /**
     * Returns the stored array itself, so callers share it with this message.
     */
    public byte[] getPixels() {
        return pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnCursorChangeMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", cursorType=").append(cursorType);
        // Prints only the length. A null array and an empty array both print pixels.length=0; a
        // 4-byte array prints pixels.length=4.
        sb.append(", pixels.length=").append(pixels == null ? 0 : pixels.length);
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append('}');
        return sb.toString();
    }
}
