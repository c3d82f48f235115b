/*
 * Carries one String, url, which the constructor sets and getURL reads; no method changes it
 * afterwards. Built with only a uid, url is null.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the status text of a browser changed, e.g. to the URL of a hovered link.
 */
public class OnStatusChangeMessage extends DataMessage {

    @MessageField
    private String url;

    /**
     * Leaves every field at its Java default.
     */
    public OnStatusChangeMessage(int uid) {
        super(uid);
    }

    public OnStatusChangeMessage(int uid, String url) {
        super(uid);
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    /**
     * A null url prints as 'null' in quotes and an empty one as ''.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnStatusChangeMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
