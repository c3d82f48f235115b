/*
 * Reads pixel rectangles out of the file the engine paints a widget into, using the size and scale
 * given at construction. Each readPixels call opens the file read-only, maps only the bytes up to
 * the rectangle's last pixel, copies the rows out as ARGB ints, and closes the file again. No
 * mapping is kept between calls.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * A view of the memory the engine paints a widget into. The engine writes the pixels into a file
 * and names it by its path; this side maps that file read-only. The pixels are stored row after
 * row from the top left, width pixels a row with no padding, 4 bytes a pixel in the order blue,
 * green, red, alpha (the engine's own bitmap layout), which read as a little-endian int is ARGB.
 */
public class SharedMemory {

    private final long capacity;
    private final Dimension size;
    private final String memoryFilePath;
    private final double deviceScaleFactor;

    /**
     * @param pid               the engine process that owns the memory
     * @param handle            the engine's handle of the memory; this side maps by path instead
     * @param capacity          the number of bytes the engine uses, or 0 for the whole file
     * @param size              the width and height of the painted image in pixels
     * @param memoryFilePath    the path of the file that holds the pixels
     * @param deviceScaleFactor the scale of the image pixels to logical pixels
     */
    public SharedMemory(long pid, long handle, long capacity, Dimension size,
                        String memoryFilePath, double deviceScaleFactor) {
        this.capacity = capacity;
        // A copy, so later changes to the caller's Dimension cannot shift the row stride used to
        // find pixels.
        this.size = new Dimension(size);
        this.memoryFilePath = memoryFilePath;
        this.deviceScaleFactor = deviceScaleFactor;
    }

    public int getWidth() {
        return size.width;
    }

    public int getHeight() {
        return size.height;
    }

    public double getDeviceScaleFactor() {
        return deviceScaleFactor;
    }

    /**
     * Reads the pixels of a rectangle of the image.
     *
     * @param bounds        the rectangle, inside the image
     * @param bytesPerPixel the bytes a pixel takes in the memory (4)
     * @return the ARGB pixels of the rectangle row by row, bounds.width a row, or null when the
     *         memory cannot be read or does not hold the rectangle
     */
    public int[] readPixels(Rectangle bounds, int bytesPerPixel) {
        // Only 4-byte pixels are read, since each pixel is copied out as one int.
        if (memoryFilePath == null || bytesPerPixel != 4) {
            return null;
        }
        int[] pixels = new int[bounds.width * bounds.height];
        // An empty rectangle gives an empty array without touching the file.
        if (pixels.length == 0) {
            return pixels;
        }
        try (FileChannel file = FileChannel.open(Paths.get(memoryFilePath),
                StandardOpenOption.READ)) {
            // A capacity of 0 means the whole file; otherwise the smaller of capacity and file
            // size bounds the readable bytes.
            long length = capacity > 0 ? Math.min(capacity, file.size()) : file.size();
            // One past the last byte needed: width 100 and bounds (10, 20, 30, 5) give ((24 * 100)
            // + 10 + 30) * 4 = 9760. The long cast keeps the row product from overflowing int.
            long end = ((long) (bounds.y + bounds.height - 1) * size.width + bounds.x
                    + bounds.width) * bytesPerPixel;
            if (end > length) {
                return null;
            }
            MappedByteBuffer memory = file.map(FileChannel.MapMode.READ_ONLY, 0, end);
            // Little-endian order makes the stored blue, green, red, alpha bytes read as one ARGB
            // int.
            memory.order(ByteOrder.LITTLE_ENDIAN);
            for (int row = 0; row < bounds.height; row++) {
                // The row at bounds.y 20 starts at (20 * 100 + 10) * 4 = 8040. asIntBuffer begins
                // at this position, so each row copies bounds.width ints into its own slice of the
                // result.
                memory.position(((bounds.y + row) * size.width + bounds.x) * bytesPerPixel);
                memory.asIntBuffer().get(pixels, row * bounds.width, bounds.width);
            }
            return pixels;
        } catch (IOException e) {
            // A file that cannot be opened or mapped is reported like an out-of-range rectangle,
            // as null.
            return null;
        }
    }
}
