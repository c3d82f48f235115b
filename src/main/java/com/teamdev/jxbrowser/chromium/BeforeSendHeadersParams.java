/*
 * Pairs the request fields of RequestParams with the headers object that will be sent.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a request whose headers are about to be sent. Changes to the headers are sent instead
 * of the original ones.
 */
public final class BeforeSendHeadersParams extends RequestParams {

    private final HttpHeaders headers;

    public BeforeSendHeadersParams(long requestId, String url, String method, HttpHeaders headers) {
        super(requestId, url, method);
        // Kept by reference, not copied, so edits made through getHeaders change the passed-in
        // object.
        this.headers = headers;
    }

    /**
     * Returns the HTTP headers.
     */
    public HttpHeaders getHeaders() {
        return headers;
    }
}
