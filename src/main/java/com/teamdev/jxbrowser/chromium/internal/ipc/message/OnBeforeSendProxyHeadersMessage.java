/*
 * Works like OnBeforeSendHeadersMessage, but for the headers sent to a proxy. It also reports how
 * the proxy was chosen, through didProxyBypass, didUsePacScript, host, port and schema. The type
 * is SYNC_CALLBACK, so the engine waits. Only overrideHeaders has a setter; everything else is
 * read-only data the listener can base its answer on.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Sent by the engine before the headers go to a proxy, and sent back by the library while the
 * engine waits. schema is the proxy type code; a non-null overrideHeaders replaces the headers.
 */
public class OnBeforeSendProxyHeadersMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    @MessageField
    private String originalHeaders;
    /**
     * didProxyBypass and didUsePacScript are plain flags from the engine. Both are false when the
     * message was built by the (int) constructor without deserialize.
     */
    @MessageField
    private boolean didProxyBypass;
    @MessageField
    private boolean didUsePacScript;
    @MessageField
    private String host;
    /**
     * host is a string and port an int, kept as separate fields. Neither is checked here, so port
     * may hold any int value.
     */
    @MessageField
    private int port;
    /**
     * A numeric code whose meaning is defined outside this class; getSchema returns it unchanged.
     */
    @MessageField
    private int schema;
    /**
     * The last field, after all the proxy data, and the only one with a setter for the listener's
     * answer.
     */
    @MessageField
    private String overrideHeaders;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnBeforeSendProxyHeadersMessage(int uid) {
        super(uid);
    }

    /**
     * Takes twelve arguments in field declaration order; keep the parameters and the fields in
     * step when a field is added.
     */
    public OnBeforeSendProxyHeadersMessage(int uid, int browserContextId, long requestId,
                                           String url, String method, String originalHeaders,
                                           boolean didProxyBypass, boolean didUsePacScript,
                                           String host, int port, int schema,
                                           String overrideHeaders) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.originalHeaders = originalHeaders;
        this.didProxyBypass = didProxyBypass;
        this.didUsePacScript = didUsePacScript;
        this.host = host;
        this.port = port;
        this.schema = schema;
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

    public boolean isDidProxyBypass() {
        return didProxyBypass;
    }

    public boolean isDidUsePacScript() {
        return didUsePacScript;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getSchema() {
        return schema;
    }

    public String getOverrideHeaders() {
        return overrideHeaders;
    }

    /**
     * Setting null keeps the original headers, since only a non-null value replaces them.
     */
    public void setOverrideHeaders(String overrideHeaders) {
        this.overrideHeaders = overrideHeaders;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnBeforeSendProxyHeadersMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", originalHeaders='").append(originalHeaders).append('\'');
        sb.append(", didProxyBypass=").append(didProxyBypass);
        sb.append(", didUsePacScript=").append(didUsePacScript);
        // Only host is quoted; port and schema print as bare numbers.
        sb.append(", host='").append(host).append('\'');
        sb.append(", port=").append(port);
        sb.append(", schema=").append(schema);
        sb.append(", overrideHeaders='").append(overrideHeaders).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
