/*
 * Reports the destruction of one network request. It names the request by browser context id, a
 * long request id, its URL and its HTTP method. The same four fields, in the same order, open
 * OnResponseStartedMessage. All of them are set once and only read afterwards.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a request is being destroyed.
 */
public class OnRequestDestroyedMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    /**
     * The request id is a long, unlike the int ids of the print and dialog messages, so a value
     * above Integer.MAX_VALUE such as 3000000000 fits here.
     */
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnRequestDestroyedMessage(int uid) {
        super(uid);
    }

    public OnRequestDestroyedMessage(int uid, int browserContextId, long requestId, String url,
                                     String method) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnRequestDestroyedMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
