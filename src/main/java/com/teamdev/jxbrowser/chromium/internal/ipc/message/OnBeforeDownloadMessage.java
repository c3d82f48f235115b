/*
 * Carries one download's state from the engine. Because its type is SYNC_CALLBACK, it goes back
 * with the library's answer while the engine waits. Most fields are snapshot values with getters
 * only; destinationFile and cancel are the two with setters. A listener reads the state and sets
 * those two, and this same object is serialized back.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells about a download before it starts. The library answers in place: the destination file
 * it chose and whether the download is cancelled.
 */
public class OnBeforeDownloadMessage extends DataMessage {

    /**
     * The download's own id, separate from the message uid that pairs this callback with its
     * reply.
     */
    @MessageField
    private int id;
    @MessageField
    private String url;
    @MessageField
    private String mimeType;
    @MessageField
    private String destinationFile;
    /**
     * Progress arrives in three forms: percentComplete as an int, and receivedBytes and totalBytes
     * as longs, so sizes past the int range of about 2 GB still fit.
     */
    @MessageField
    private int percentComplete;
    @MessageField
    private long receivedBytes;
    @MessageField
    private long totalBytes;
    @MessageField
    private long currentSpeed;
    @MessageField
    private boolean paused;
    /**
     * canceled reports the engine's state of the download, while cancel below is the library's
     * request. They are separate fields, and setting cancel does not change canceled.
     */
    @MessageField
    private boolean canceled;
    @MessageField
    private boolean completed;
    @MessageField
    private boolean cancel;

    /**
     * Leaves every field at its Java default.
     */
    public OnBeforeDownloadMessage(int uid) {
        super(uid);
    }

    public OnBeforeDownloadMessage(int uid, int id, String url, String mimeType,
                                   String destinationFile, int percentComplete, long receivedBytes,
                                   long totalBytes, long currentSpeed, boolean paused,
                                   boolean canceled, boolean completed, boolean cancel) {
        super(uid);
        this.id = id;
        this.url = url;
        this.mimeType = mimeType;
        this.destinationFile = destinationFile;
        this.percentComplete = percentComplete;
        this.receivedBytes = receivedBytes;
        this.totalBytes = totalBytes;
        this.currentSpeed = currentSpeed;
        this.paused = paused;
        this.canceled = canceled;
        this.completed = completed;
        this.cancel = cancel;
    }

    public int getID() {
        return id;
    }

    public String getURL() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDestinationFile() {
        return destinationFile;
    }

    /**
     * Replaces the incoming destination; the new path only reaches the engine once this message is
     * sent back.
     */
    public void setDestinationFile(String destinationFile) {
        this.destinationFile = destinationFile;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * true asks the engine to drop the download; false, the value the (int) constructor leaves,
     * lets it go on.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnBeforeDownloadMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", id=").append(id);
        sb.append(", url='").append(url).append('\'');
        sb.append(", mimeType='").append(mimeType).append('\'');
        sb.append(", destinationFile='").append(destinationFile).append('\'');
        sb.append(", percentComplete=").append(percentComplete);
        sb.append(", receivedBytes=").append(receivedBytes);
        sb.append(", totalBytes=").append(totalBytes);
        sb.append(", currentSpeed=").append(currentSpeed);
        sb.append(", paused=").append(paused);
        sb.append(", canceled=").append(canceled);
        sb.append(", completed=").append(completed);
        // Both flags are printed, so a log line shows the engine's state next to the library's
        // answer.
        sb.append(", cancel=").append(cancel);
        sb.append('}');
        return sb.toString();
    }
}
