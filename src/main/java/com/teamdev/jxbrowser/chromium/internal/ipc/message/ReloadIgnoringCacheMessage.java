/*
 * Carries one checkForRepost flag, fixed by the constructor and read through isCheckForRepost;
 * there is no setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reloads the page without using the cache.
 */
public class ReloadIgnoringCacheMessage extends DataMessage {

    @MessageField
    private boolean checkForRepost;

    /**
     * Leaves checkForRepost false, the same as passing false to the two-argument constructor.
     */
    public ReloadIgnoringCacheMessage(int uid) {
        super(uid);
    }

    public ReloadIgnoringCacheMessage(int uid, boolean checkForRepost) {
        super(uid);
        this.checkForRepost = checkForRepost;
    }

    public boolean isCheckForRepost() {
        return checkForRepost;
    }

    /**
     * Prints checkForRepost=true or checkForRepost=false after the type and uid.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReloadIgnoringCacheMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", checkForRepost=").append(checkForRepost);
        sb.append('}');
        return sb.toString();
    }
}
