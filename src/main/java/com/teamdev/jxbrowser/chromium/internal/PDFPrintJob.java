/*
 * Pairs a destination file with an optional listener; both are fixed at construction and read back
 * through getters.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.events.PrintJobListener;

import java.io.File;

/**
 * A print-to-PDF job: the file to write and the listener to tell when it is done, if any.
 */
public final class PDFPrintJob {

    private final File destFilePath;
    private final PrintJobListener listener;

    public PDFPrintJob(File destFilePath, PrintJobListener listener) {
        this.destFilePath = destFilePath;
        this.listener = listener;
    }

    public File getDestFilePath() {
        return destFilePath;
    }

    public PrintJobListener getListener() {
        return listener;
    }

    /**
     * The listener may be null, so callers check this before calling it.
     */
    public boolean hasListener() {
        return listener != null;
    }
}
