/*
 * A uid-only request whose url starts null and receives the answer through setURL. getURL returns
 * null until then, and toString prints the value between quotes.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the URL of the current page.
 */
public class GetURLMessage extends DataMessage {

    @MessageField
    private String url;

    public GetURLMessage(int uid) {
        super(uid);
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetURLMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
