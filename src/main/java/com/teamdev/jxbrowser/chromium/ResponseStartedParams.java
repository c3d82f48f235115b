/*
 * Adds the HTTP response code to a request description when its response starts.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a request whose response has started to arrive.
 */
public final class ResponseStartedParams extends RequestParams {

    private final int responseCode;

    /**
     * The code is stored as given; nothing checks that it is a valid HTTP status.
     */
    public ResponseStartedParams(long requestId, String url, String method, int responseCode) {
        super(requestId, url, method);
        this.responseCode = responseCode;
    }

    /**
     * Returns the HTTP response code, e.g. 200.
     */
    public int getResponseCode() {
        return responseCode;
    }
}
