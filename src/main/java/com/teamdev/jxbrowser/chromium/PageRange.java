/*
 * Immutable inclusive page span. Nothing is checked, so PageRange(3, 3) means page 3 alone and
 * PageRange(5, 2) is stored as given.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Pages from one number to another, both included. Pages are numbered from 1.
 */
public final class PageRange {

    private final int from;
    private final int to;

    public PageRange(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
