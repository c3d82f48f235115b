/*
 * Keeps a JavaFX writable image in step with a shared-memory pixel buffer. resetMemory attaches a
 * buffer and makes a new image only when the buffer's size differs from the current one.
 * updatePixels copies one dirty rectangle from the attached buffer into that image as int ARGB
 * pixels, and getImage returns the current image object. Every method locks the instance, so a
 * resize and a pixel copy never interleave.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

/**
 * Manages JavaFX Image in shared memory.
 */
public class MemoryImage {
    private static final Logger logger = LoggerProvider.getBrowserLogger();
    /**
     * Starts at 0 by 0 and is updated only by resetMemory, so getWidth and getHeight report the
     * size of the last buffer attached.
     */
    private final Dimension size = new Dimension();
    private WritableImage image;
    private SharedMemory sharedMemory;
    private boolean visible;

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized void resetMemory(SharedMemory memory) {
        sharedMemory = memory;

        int width = sharedMemory.getWidth();
        int height = sharedMemory.getHeight();
        // A buffer of the same size keeps the existing image, so getImage keeps returning the same
        // object and only its pixels change; going from 800x600 to 1024x768 replaces it, while
        // 800x600 to 800x600 reuses it.
        if (width != size.width || size.height != height) {
            size.width = width;
            size.height = height;
            image = new WritableImage(width, height);
        }
    }

    public synchronized boolean isInitialized() {
        return sharedMemory != null;
    }

    public synchronized double getDeviceScaleFactor() {
        // Reports 1.0 until a buffer has been attached.
        return isInitialized() ? sharedMemory.getDeviceScaleFactor() : 1.0;
    }

    public synchronized int getWidth() {
        return size.width;
    }

    public synchronized int getHeight() {
        return size.height;
    }

    public synchronized void updatePixels(Rectangle rectangle) {
        int width = getWidth();
        int height = getHeight();
        Rectangle imageBounds = new Rectangle(width, height);

        // Works on a copy, so the caller's rectangle is never modified.
        Rectangle bounds = new Rectangle(rectangle);
        // Only rectangles lying wholly inside the image are copied; one reaching past an edge,
        // such as x 790 with width 20 on an 800-wide image, is dropped without a log entry.
        if (imageBounds.contains(bounds)) {
            int[] pixels = sharedMemory.readPixels(bounds, 4);
            if (pixels == null) {
                logger.info("Failed to read pixels from shared memory.");
                return;
            }
            PixelWriter writer = image.getPixelWriter();
            // The scanline stride equals the rectangle width, so the array holds the rectangle's
            // rows back to back, starting at index 0.
            writer.setPixels(bounds.x, bounds.y, bounds.width, bounds.height,
                    PixelFormat.getIntArgbInstance(), pixels, 0, bounds.width);
        }
    }

    public synchronized Image getImage() {
        return image;
    }

}
