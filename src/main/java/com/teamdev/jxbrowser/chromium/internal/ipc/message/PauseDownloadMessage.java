package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to pause the download with the given id; the engine answers with success filled
 * in. It may come on the browser channel or, once that is closed, on the main channel.
 */
public class PauseDownloadMessage extends DataMessage {

    @MessageField
    private int downloadId;
    @MessageField
    private boolean success;

    public PauseDownloadMessage(int uid) {
        super(uid);
    }

    public PauseDownloadMessage(int uid, int downloadId, boolean success) {
        super(uid);
        this.downloadId = downloadId;
        this.success = success;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PauseDownloadMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", downloadId=").append(downloadId);
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
