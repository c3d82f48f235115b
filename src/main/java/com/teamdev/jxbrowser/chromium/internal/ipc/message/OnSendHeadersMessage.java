/*
 * Reports the URL, method and header text of a request as values that are set once by the full
 * constructor and only read through getters. requestId is a long here, unlike the int
 * browserContextId, so code passing it on must keep the wider type.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the request headers have been sent. Nothing is answered.
 */
public class OnSendHeadersMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    @MessageField
    private String headers;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnSendHeadersMessage(int uid) {
        super(uid);
    }

    /**
     * url, method and headers are three Strings in a row, so a swap among them is not caught by
     * the compiler.
     */
    public OnSendHeadersMessage(int uid, int browserContextId, long requestId, String url,
                                String method, String headers) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    public int getBrowserContextId() {
        return browserContextId;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getHeaders() {
        return headers;
    }

    /**
     * headers is appended as one quoted string, so any line breaks it holds appear inside the
     * quotes and split the log line.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnSendHeadersMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", headers='").append(headers).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
