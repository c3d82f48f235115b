package com.teamdev.jxbrowser.chromium;

/**
 * Decides on downloads; with no handler set every download is cancelled.
 *
 * @see Browser#setDownloadHandler(DownloadHandler)
 */
public interface DownloadHandler {

    /**
     * Returns {@code true} to let the download go on, to
     * {@link DownloadItem#getDestinationFile()} as it is when this method returns.
     */
    boolean allowDownload(DownloadItem download);
}
