/*
 * Carries a request's headers to the library while the engine waits, as its SYNC_CALLBACK type
 * shows. The headers travel as single strings, not maps. originalHeaders is only read, and
 * overrideHeaders is the one field with a setter: a listener reads the original, writes an
 * override, and this same object goes back.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Sent by the engine before the request headers go out, and sent back by the library while the
 * engine waits. A non-null overrideHeaders replaces the headers.
 */
public class OnBeforeSendHeadersMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    /**
     * The headers as sent by the engine, in one string; this class neither parses nor checks them.
     */
    @MessageField
    private String originalHeaders;
    /**
     * Declared after all incoming fields; under MessageField's order rule, that puts it last in
     * the serialized form.
     */
    @MessageField
    private String overrideHeaders;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnBeforeSendHeadersMessage(int uid) {
        super(uid);
    }

    public OnBeforeSendHeadersMessage(int uid, int browserContextId, long requestId, String url,
                                      String method, String originalHeaders,
                                      String overrideHeaders) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.originalHeaders = originalHeaders;
        this.overrideHeaders = overrideHeaders;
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

    public String getOriginalHeaders() {
        return originalHeaders;
    }

    public String getOverrideHeaders() {
        return overrideHeaders;
    }

    /**
     * Passing null again removes an earlier override, since only a non-null value replaces the
     * headers.
     */
    public void setOverrideHeaders(String overrideHeaders) {
        this.overrideHeaders = overrideHeaders;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnBeforeSendHeadersMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", originalHeaders='").append(originalHeaders).append('\'');
        // Printed next to the original headers, so a log line shows both; a null value prints as
        // 'null'.
        sb.append(", overrideHeaders='").append(overrideHeaders).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
