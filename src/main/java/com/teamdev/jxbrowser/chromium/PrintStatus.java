/*
 * The two answers a PrintHandler returns: CONTINUE prints, and CANCEL stops.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * What a {@link PrintHandler} decided about a print job.
 */
public enum PrintStatus {
    CONTINUE,
    CANCEL
}
