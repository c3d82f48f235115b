/*
 * Immutable set of six print margins in points: header, footer, top, left, right and bottom. No
 * range check is made, so negative values are kept as given. At 72 points to the inch, a margin of
 * 36 is half an inch.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Page margins of a print job, in points (1/72 inch).
 */
public final class PageMargins {

    private final int header;
    private final int footer;
    private final int top;
    private final int left;
    private final int right;
    private final int bottom;

    public PageMargins(int header, int footer, int top, int left, int right, int bottom) {
        this.header = header;
        this.footer = footer;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public int getHeader() {
        return header;
    }

    public int getFooter() {
        return footer;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
