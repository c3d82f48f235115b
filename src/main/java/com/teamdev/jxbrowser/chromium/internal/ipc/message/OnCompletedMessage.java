/*
 * Reports, in one direction only, that a request has ended. With no setters, the full constructor
 * fixes every field, or the uid constructor leaves them at 0 and null. Handlers only read them.
 * browserContextId and requestId are the same pair of ids carried by OnBeforeURLRequestMessage and
 * OnHeadersReceivedMessage.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a request has finished. status is a RequestStatus code and errorCode a NetError
 * code.
 */
public class OnCompletedMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    /**
     * A long, like the requestId in the other request messages, so the same id value fits in all
     * three types.
     */
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    /**
     * Kept separate from status and errorCode, so one message can hold a response code together
     * with an error code.
     */
    @MessageField
    private int responseCode;
    @MessageField
    private int status;
    @MessageField
    private int errorCode;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnCompletedMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order. responseCode, status and errorCode are all ints, so swapping
     * two of them still compiles and gives wrong values.
     */
    public OnCompletedMessage(int uid, int browserContextId, long requestId, String url,
                              String method, int responseCode, int status, int errorCode) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.responseCode = responseCode;
        this.status = status;
        this.errorCode = errorCode;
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

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnCompletedMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        // The three codes print as raw numbers, not names. A message built with the uid
        // constructor shows responseCode=0, status=0, errorCode=0.
        sb.append(", responseCode=").append(responseCode);
        sb.append(", status=").append(status);
        sb.append(", errorCode=").append(errorCode);
        sb.append('}');
        return sb.toString();
    }
}
