/*
 * Live view of one download that both reports progress (percent, bytes, speed and state flags) and
 * controls it through setDestinationFile and cancel.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.File;

/**
 * A download and its progress.
 */
public interface DownloadItem {

    File getDestinationFile();

    /**
     * Sets where the file is saved; takes effect only inside
     * {@link DownloadHandler#allowDownload(DownloadItem)}.
     */
    void setDestinationFile(File file);

    String getURL();

    String getMimeType();

    int getID();

    int getPercentComplete();

    /**
     * Received and total bytes are longs, so sizes beyond the int range fit.
     */
    long getReceivedBytes();

    long getTotalBytes();

    /**
     * Returns the speed, in bytes per second.
     */
    long getCurrentSpeed();

    boolean isPaused();

    boolean isCanceled();

    boolean isCompleted();

    void cancel();
}
