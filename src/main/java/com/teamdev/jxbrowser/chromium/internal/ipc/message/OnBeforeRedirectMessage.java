/*
 * Engine notice of one redirect. Its kind is CALLBACK rather than SYNC_CALLBACK, so the engine
 * does not wait, and the class has getters only. Every field is set either by the six-argument
 * constructor or by deserialize after the (int) constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a request is about to follow a redirect to newLocation.
 */
public class OnBeforeRedirectMessage extends DataMessage {

    /**
     * browserContextId is an int and requestId a long, the same types as in
     * OnBeforeSendHeadersMessage and OnBeforeSendProxyHeadersMessage.
     */
    @MessageField
    private int browserContextId;
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    /**
     * The status of the response that caused the redirect, as a plain int. It is 0 if the (int)
     * constructor was used and nothing was deserialized.
     */
    @MessageField
    private int responseCode;
    @MessageField
    private String newLocation;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnBeforeRedirectMessage(int uid) {
        super(uid);
    }

    public OnBeforeRedirectMessage(int uid, int browserContextId, long requestId, String url,
                                   String method, int responseCode, String newLocation) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.responseCode = responseCode;
        this.newLocation = newLocation;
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

    public String getNewLocation() {
        return newLocation;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnBeforeRedirectMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", responseCode=").append(responseCode);
        // Both url and newLocation are printed, so one log line shows where the request came from
        // and where it goes.
        sb.append(", newLocation='").append(newLocation).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
