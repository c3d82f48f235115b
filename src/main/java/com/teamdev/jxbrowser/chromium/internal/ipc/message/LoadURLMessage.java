/*
 * Holds one navigation request for a frame. extraHeaders and postData are optional and stay null
 * for a plain load, and no method here changes a field after construction.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Loads a URL into a frame, optionally with extra headers and POST data.
 */
public class LoadURLMessage extends DataMessage {

    @MessageField
    private String url;
    @MessageField
    private long frameId;
    @MessageField
    private String extraHeaders;
    @MessageField
    private byte[] postData;

    public LoadURLMessage(int uid) {
        super(uid);
    }

    public LoadURLMessage(int uid, String url, long frameId) {
        // A plain load sets both optional parts to null, which toString shows as 'null' headers
        // and a post data length of 0.
        this(uid, url, frameId, null, null);
    }

    public LoadURLMessage(int uid, String url, long frameId, String extraHeaders, byte[] postData) {
        super(uid);
        this.url = url;
        this.frameId = frameId;
        this.extraHeaders = extraHeaders;
        // The array is stored, not copied, so later changes by the caller show up in this message.
        this.postData = postData;
    }

    public String getURL() {
        return url;
    }

    public String getExtraHeaders() {
        return extraHeaders;
    }

    public byte[] getPostData() {
        return postData;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LoadURLMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", url='").append(url).append('\'');
        sb.append(", frameId=").append(frameId);
        sb.append(", extraHeaders='").append(extraHeaders).append('\'');
        // Only the length is printed, which keeps binary post bodies out of the text; a null array
        // counts as 0.
        sb.append(", postDataLength=").append(postData == null ? 0 : postData.length);
        sb.append('}');
        return sb.toString();
    }
}
