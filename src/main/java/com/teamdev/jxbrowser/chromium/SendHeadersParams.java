/*
 * Adds the sent HTTP headers to a request description.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a request whose headers have been sent. The headers are for reading only: changes
 * have no effect.
 */
public final class SendHeadersParams extends RequestParams {

    private final HttpHeaders headers;

    public SendHeadersParams(long requestId, String url, String method, HttpHeaders headers) {
        super(requestId, url, method);
        // The HttpHeaders object is kept as passed, not copied.
        this.headers = headers;
    }

    /**
     * Returns the HTTP headers.
     */
    public HttpHeaders getHeaders() {
        return headers;
    }
}
