/*
 * Holds one request to show given content in a frame instead of fetching it. The full constructor
 * sets the five fields, and the getters and toString only read them. No setter changes them after
 * construction.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Loads data of a MIME type and text encoding into a frame, with a base URL.
 */
public class LoadDataMessage extends DataMessage {

    @MessageField
    private String data;
    @MessageField
    private String mimeType;
    @MessageField
    private String textEncoding;
    @MessageField
    private String baseURL;
    @MessageField
    private long frameId;

    /**
     * This is the form used for incoming messages: the strings stay null and frameId 0 until
     * deserialize fills them.
     */
    public LoadDataMessage(int uid) {
        super(uid);
    }

    public LoadDataMessage(int uid, String data, String mimeType, String textEncoding,
            String baseURL, long frameId) {
        super(uid);
        this.data = data;
        this.mimeType = mimeType;
        this.textEncoding = textEncoding;
        this.baseURL = baseURL;
        this.frameId = frameId;
    }

    public String getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getBaseURL() {
        return baseURL;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LoadDataMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // The whole data string goes into the text, so a large page makes an equally large log
        // line.
        sb.append(", data='").append(data).append('\'');
        sb.append(", mimeType='").append(mimeType).append('\'');
        sb.append(", textEncoding='").append(textEncoding).append('\'');
        sb.append(", baseURL='").append(baseURL).append('\'');
        sb.append(", frameId=").append(frameId);
        sb.append('}');
        return sb.toString();
    }
}
