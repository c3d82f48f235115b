/*
 * Reports the start of a response for one network request. It carries the same context id, long
 * request id, URL and method as OnRequestDestroyedMessage, plus the responseCode. All five values
 * are set once and read through getters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the first bytes of a response have arrived.
 */
public class OnResponseStartedMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    /**
     * responseCode is a plain int with no range check, so a status such as 404 or 500 arrives
     * exactly as sent.
     */
    @MessageField
    private int responseCode;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnResponseStartedMessage(int uid) {
        super(uid);
    }

    public OnResponseStartedMessage(int uid, int browserContextId, long requestId, String url,
                                    String method, int responseCode) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.responseCode = responseCode;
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

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // For a GET answered with 200, this prints url and method quoted, as method='GET', and
        // responseCode=200 unquoted.
        final StringBuilder sb = new StringBuilder("OnResponseStartedMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", responseCode=").append(responseCode);
        sb.append('}');
        return sb.toString();
    }
}
