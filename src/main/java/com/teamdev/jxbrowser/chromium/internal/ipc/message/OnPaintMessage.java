/*
 * Describes one finished paint of a browser view held in shared memory. It records where the
 * pixels live (owning process id, handle, capacity and a file path) and the whole view size in
 * clientWidth and clientHeight. It also holds the device scale factor and the dirty rectangle,
 * given by its corner rectX, rectY and its width and height. All eleven values are set once, by
 * the full constructor or left at defaults by the uid-only one, and are then only read through
 * getters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the engine painted the view into shared memory: the memory (process id, handle,
 * capacity and file path), the view size, the device scale factor and the dirty rectangle.
 */
public class OnPaintMessage extends DataMessage {

    @MessageField
    private int pid;
    @MessageField
    private long sharedMemoryHandle;
    /**
     * The capacity is a long, like the handle, so a size above Integer.MAX_VALUE such as
     * 3000000000 fits without overflow.
     */
    @MessageField
    private long sharedMemoryCapacity;
    @MessageField
    private String memoryFilePath;
    @MessageField
    private int clientWidth;
    @MessageField
    private int clientHeight;
    /**
     * Kept as a double, so fractional factors such as 1.25 or 1.5 survive. toString prints it with
     * Java's double formatting, for example 1.0 for a factor of one.
     */
    @MessageField
    private double deviceScaleFactor;
    @MessageField
    private int rectX;
    @MessageField
    private int rectY;
    @MessageField
    private int rectWidth;
    @MessageField
    private int rectHeight;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnPaintMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order, and the last four are plain ints in the order x, y, width,
     * height. Swapping any two of them still compiles and only shows up as a wrong dirty
     * rectangle.
     */
    public OnPaintMessage(int uid, int pid, long sharedMemoryHandle, long sharedMemoryCapacity,
                          String memoryFilePath, int clientWidth, int clientHeight,
                          double deviceScaleFactor, int rectX, int rectY, int rectWidth,
                          int rectHeight) {
        super(uid);
        this.pid = pid;
        this.sharedMemoryHandle = sharedMemoryHandle;
        this.sharedMemoryCapacity = sharedMemoryCapacity;
        this.memoryFilePath = memoryFilePath;
        this.clientWidth = clientWidth;
        this.clientHeight = clientHeight;
        this.deviceScaleFactor = deviceScaleFactor;
        this.rectX = rectX;
        this.rectY = rectY;
        this.rectWidth = rectWidth;
        this.rectHeight = rectHeight;
    }

    public int getPid() {
        return pid;
    }

    public long getSharedMemoryHandle() {
        return sharedMemoryHandle;
    }

    public long getSharedMemoryCapacity() {
        return sharedMemoryCapacity;
    }

    public String getMemoryFilePath() {
        return memoryFilePath;
    }

    public int getClientWidth() {
        return clientWidth;
    }

    public int getClientHeight() {
        return clientHeight;
    }

    public double getDeviceScaleFactor() {
        return deviceScaleFactor;
    }

    public int getRectX() {
        return rectX;
    }

    public int getRectY() {
        return rectY;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnPaintMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", pid=").append(pid);
        sb.append(", sharedMemoryHandle=").append(sharedMemoryHandle);
        sb.append(", sharedMemoryCapacity=").append(sharedMemoryCapacity);
        // memoryFilePath is the one quoted value, so a null path shows as memoryFilePath='null'.
        sb.append(", memoryFilePath='").append(memoryFilePath).append('\'');
        sb.append(", clientWidth=").append(clientWidth);
        sb.append(", clientHeight=").append(clientHeight);
        sb.append(", deviceScaleFactor=").append(deviceScaleFactor);
        sb.append(", rectX=").append(rectX);
        sb.append(", rectY=").append(rectY);
        sb.append(", rectWidth=").append(rectWidth);
        sb.append(", rectHeight=").append(rectHeight);
        sb.append('}');
        return sb.toString();
    }
}
