/*
 * Reports the end of a print job as a success flag, with the Browser as its source.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

/**
 * Tells how a print job ended.
 */
public class PrintJobEvent extends EventObject {

    /**
     * false when the job did not print.
     */
    private final boolean success;

    public PrintJobEvent(Browser browser, boolean success) {
        super(browser);
        this.success = success;
    }

    /**
     * Returns the browser the event comes from.
     */
    public Browser getBrowser() {
        return (Browser) getSource();
    }

    /**
     * Returns {@code true} if the job was printed.
     */
    public boolean isSuccess() {
        return success;
    }
}
