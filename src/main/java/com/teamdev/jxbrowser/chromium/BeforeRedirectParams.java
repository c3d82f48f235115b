/*
 * Immutable record of one redirect, adding the response code and target URL to the request id, URL
 * and method kept by RequestParams.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a request that the server redirects: the response code and the new location.
 */
public final class BeforeRedirectParams extends RequestParams {

    private final int responseCode;
    private final String newLocation;

    public BeforeRedirectParams(long requestId, String url, String method, int responseCode,
                                String newLocation) {
        // The url passed up is the URL being redirected away from; newLocation holds where it goes
        // next.
        super(requestId, url, method);
        this.responseCode = responseCode;
        this.newLocation = newLocation;
    }

    /**
     * Returns the HTTP response code of the redirect, e.g. 302.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the URL the request is redirected to.
     */
    public String getNewLocation() {
        return newLocation;
    }
}
