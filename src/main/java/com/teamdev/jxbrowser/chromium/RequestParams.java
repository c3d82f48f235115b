/*
 * Base description of a network request, shared by the request-started, headers-sent and completed
 * parameter classes.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a network request: its id, URL and HTTP method.
 */
public class RequestParams {

    private final long requestId;
    private final String url;
    private final String method;

    /**
     * Values are stored as given, with no null or format checks, so getURL and getMethod return
     * whatever the caller passed.
     */
    public RequestParams(long requestId, String url, String method) {
        this.requestId = requestId;
        this.url = url;
        this.method = method;
    }

    /**
     * Returns the id the engine gave to the request.
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * Returns the URL of the request.
     */
    public String getURL() {
        return url;
    }

    /**
     * Returns the HTTP method of the request, e.g. "GET" or "POST".
     */
    public String getMethod() {
        return method;
    }
}
