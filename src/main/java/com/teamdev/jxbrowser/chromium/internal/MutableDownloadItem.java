/*
 * Most fields are final copies of the progress the constructor was given, so the getters report
 * that moment and never change later. Only the destination, changed by setDestinationFile, and the
 * canceled flag, set by cancel, change afterward. Both are volatile, so a change made on one
 * thread is seen on others. cancel picks its channel at call time through channel().
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.DownloadItem;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CancelDownloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.io.File;

/**
 * A download as the engine reported it when it started, with a destination the download handler
 * may change. Cancel asks the engine over the browser channel, or over the main channel once the
 * browser channel is closed, and updates the item's state when the engine reports success.
 */
public final class MutableDownloadItem implements DownloadItem {

    private final Channel mainChannel;
    private final Channel browserChannel;
    /**
     * Volatile so that a value set on one thread is seen by readers on other threads.
     */
    private volatile File destinationFile;
    private final int percentComplete;
    private final long receivedBytes;
    private final long totalBytes;
    private final long currentSpeed;
    private volatile boolean paused;
    /**
     * Set to true by cancel once the engine reports success; nothing in this class resets it.
     */
    private volatile boolean canceled;
    private final boolean completed;
    private final String mimeType;
    private final String url;
    private final int id;

    public MutableDownloadItem(Browser browser, Channel mainChannel, Channel browserChannel,
                               File destinationFile, int percentComplete, long receivedBytes,
                               long totalBytes, long currentSpeed, boolean paused,
                               boolean canceled, boolean completed, String mimeType, String url,
                               int id) {
        this.mainChannel = mainChannel;
        this.browserChannel = browserChannel;
        this.destinationFile = destinationFile;
        this.percentComplete = percentComplete;
        this.receivedBytes = receivedBytes;
        this.totalBytes = totalBytes;
        this.currentSpeed = currentSpeed;
        this.paused = paused;
        this.canceled = canceled;
        this.completed = completed;
        this.mimeType = mimeType;
        this.url = url;
        this.id = id;
    }

    @Override
    public File getDestinationFile() {
        return destinationFile;
    }

    @Override
    public void setDestinationFile(File file) {
        // Null is rejected, so once set, getDestinationFile never returns null; the constructor's
        // value is not checked.
        if (file == null) {
            throw new IllegalArgumentException("The file cannot be null.");
        }
        destinationFile = file;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public int getPercentComplete() {
        return percentComplete;
    }

    @Override
    public long getReceivedBytes() {
        return receivedBytes;
    }

    @Override
    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public long getCurrentSpeed() {
        return currentSpeed;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void cancel() {
        // The cancel request carries the item's id. If the reply does not report success, the
        // canceled flag is left unchanged, so isCanceled shows the outcome.
        if (channel().post(new CancelDownloadMessage(MessageUIDGenerator.generate(), id, false))
                .isSuccess()) {
            canceled = true;
        }
    }

    private Channel channel() {
        // Checked on every call, so a cancel after the browser channel has closed goes over the
        // main channel instead.
        return browserChannel.isClosed() ? mainChannel : browserChannel;
    }
}
