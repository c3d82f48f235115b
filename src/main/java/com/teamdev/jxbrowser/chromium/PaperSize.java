/*
 * Gives each paper size as width then height in points, portrait. For example, LETTER is 612 x
 * 792, which is 8.5 x 11 inches, since 612 / 72 = 8.5.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A paper size in points (1/72 inch). DEFAULT (0 x 0) leaves the size to the printer.
 */
public enum PaperSize {
    DEFAULT(0, 0),
    A3(842, 1191),
    A4(595, 842),
    A5(420, 595),
    LETTER(612, 792),
    LEGAL(612, 1008),
    TABLOID(792, 1224);

    private final int width;
    private final int height;

    PaperSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
