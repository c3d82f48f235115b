/*
 * Has the same shape as ReloadIgnoringCacheMessage: a single checkForRepost flag set at
 * construction and only read afterwards through isCheckForRepost.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reloads the page.
 */
public class ReloadMessage extends DataMessage {

    @MessageField
    private boolean checkForRepost;

    /**
     * checkForRepost stays false here, matching new ReloadMessage(uid, false).
     */
    public ReloadMessage(int uid) {
        super(uid);
    }

    public ReloadMessage(int uid, boolean checkForRepost) {
        super(uid);
        this.checkForRepost = checkForRepost;
    }

    public boolean isCheckForRepost() {
        return checkForRepost;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReloadMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", checkForRepost=").append(checkForRepost);
        sb.append('}');
        return sb.toString();
    }
}
