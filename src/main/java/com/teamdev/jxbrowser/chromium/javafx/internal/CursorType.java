/*
 * toJavaCursor is the only entry point. It range-checks the number, picks the constant by ordinal,
 * and either returns that constant's fixed Cursor or, for CUSTOM with enough pixel bytes, paints
 * the bytes into an ImageCursor. Several engine types share one JavaFX cursor, and the types with
 * no match fall back to Cursor.DEFAULT.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

/**
 * The engine's cursor types, declared in the engine's order: a constant's ordinal is the number
 * the engine sends for it. Each maps to the nearest JavaFX cursor; CUSTOM is built from the
 * pixels the engine sends.
 */
public enum CursorType {
    POINTER(Cursor.DEFAULT),
    CROSS(Cursor.CROSSHAIR),
    HAND(Cursor.HAND),
    IBEAM(Cursor.TEXT),
    WAIT(Cursor.WAIT),
    HELP(Cursor.DEFAULT),
    EAST_RESIZE(Cursor.E_RESIZE),
    NORTH_RESIZE(Cursor.N_RESIZE),
    NORTH_EAST_RESIZE(Cursor.NE_RESIZE),
    NORTH_WEST_RESIZE(Cursor.NW_RESIZE),
    SOUTH_RESIZE(Cursor.S_RESIZE),
    SOUTH_EAST_RESIZE(Cursor.SE_RESIZE),
    SOUTH_WEST_RESIZE(Cursor.SW_RESIZE),
    WEST_RESIZE(Cursor.W_RESIZE),
    NORTH_SOUTH_RESIZE(Cursor.V_RESIZE),
    EAST_WEST_RESIZE(Cursor.H_RESIZE),
    NORTH_EAST_SOUTH_WEST_RESIZE(Cursor.NE_RESIZE),
    NORTH_WEST_SOUTH_EAST_RESIZE(Cursor.NW_RESIZE),
    COLUMN_RESIZE(Cursor.H_RESIZE),
    ROW_RESIZE(Cursor.V_RESIZE),
    MIDDLE_PANNING(Cursor.MOVE),
    EAST_PANNING(Cursor.E_RESIZE),
    NORTH_PANNING(Cursor.N_RESIZE),
    NORTH_EAST_PANNING(Cursor.NE_RESIZE),
    NORTH_WEST_PANNING(Cursor.NW_RESIZE),
    SOUTH_PANNING(Cursor.S_RESIZE),
    SOUTH_EAST_PANNING(Cursor.SE_RESIZE),
    SOUTH_WEST_PANNING(Cursor.SW_RESIZE),
    WEST_PANNING(Cursor.W_RESIZE),
    MOVE(Cursor.MOVE),
    VERTICAL_TEXT(Cursor.TEXT),
    CELL(Cursor.CROSSHAIR),
    CONTEXT_MENU(Cursor.DEFAULT),
    ALIAS(Cursor.DEFAULT),
    PROGRESS(Cursor.WAIT),
    NO_DROP(Cursor.DEFAULT),
    COPY(Cursor.DEFAULT),
    NONE(Cursor.NONE),
    NOT_ALLOWED(Cursor.DEFAULT),
    ZOOM_IN(Cursor.DEFAULT),
    ZOOM_OUT(Cursor.DEFAULT),
    GRAB(Cursor.OPEN_HAND),
    GRABBING(Cursor.CLOSED_HAND),
    CUSTOM(Cursor.DEFAULT);

    /**
     * The fixed JavaFX cursor for the constant; for CUSTOM it is only the fallback used when the
     * pixels are missing or short.
     */
    private final Cursor cursor;

    CursorType(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Gives the JavaFX cursor for an engine cursor. An unknown number gives the default cursor,
     * and so does a custom cursor without pixels.
     *
     * @param cursorType the engine's cursor number
     * @param pixels     for CUSTOM, the image: width * height pixels row by row, 4 bytes a pixel
     *                   in the order blue, green, red, alpha; its hot spot is the top left corner
     * @param width      the width of the custom image
     * @param height     the height of the custom image
     */
    public static Cursor toJavaCursor(int cursorType, byte[] pixels, int width, int height) {
        // Guards the ordinal lookup below: a negative number, or one past the last constant, would
        // make values() indexing throw ArrayIndexOutOfBoundsException.
        if (cursorType < 0 || cursorType >= values().length) {
            return Cursor.DEFAULT;
        }
        CursorType type = values()[cursorType];
        // The length test needs width * height * 4 bytes, so a 2 x 3 image needs 24. Fewer bytes,
        // a zero size or null pixels fall through to CUSTOM's fixed cursor, Cursor.DEFAULT.
        if (type == CUSTOM && width > 0 && height > 0 && pixels != null
                && pixels.length >= width * height * 4) {
            WritableImage image = new WritableImage(width, height);
            // The scanline stride is width * 4 bytes, so for a width of 2 each row starts 8 bytes
            // after the one before; bytes past width * height * 4 are ignored.
            image.getPixelWriter().setPixels(0, 0, width, height,
                    PixelFormat.getByteBgraInstance(), pixels, 0, width * 4);
            // A new ImageCursor is made on every call, even for the same pixels.
            return new ImageCursor(image);
        }
        return type.cursor;
    }
}
