/*
 * Keeps the request id, URL and method in RequestParams and adds the received headers. The headers
 * object is stored as given, so edits made through getHeaders act on that same object.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a response whose headers have been received. Changes to the headers replace the
 * response headers.
 */
public final class HeadersReceivedParams extends RequestParams {

    private final HttpHeaders headers;

    public HeadersReceivedParams(long requestId, String url, String method, HttpHeaders headers) {
        super(requestId, url, method);
        this.headers = headers;
    }

    /**
     * Returns the HTTP headers.
     */
    public HttpHeaders getHeaders() {
        return headers;
    }
}
