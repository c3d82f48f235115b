/*
 * frameId picks the frame and is set only by the full constructor, with no getter; setHTML stores
 * the answer in html. A uid-only message asks about frameId 0 and has html null until it is
 * filled.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the HTML of a frame.
 */
public class GetHTMLMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private String html;

    public GetHTMLMessage(int uid) {
        super(uid);
    }

    public GetHTMLMessage(int uid, long frameId, String html) {
        super(uid);
        this.frameId = frameId;
        this.html = html;
    }

    public String getHTML() {
        return html;
    }

    public void setHTML(String html) {
        this.html = html;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetHTMLMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        // The HTML is printed whole, so a large page makes a long log line.
        sb.append(", html='").append(html).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
