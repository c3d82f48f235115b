/*
 * Extends the request id, URL and method with how the request finished, built from values the
 * engine reports. The status and error are kept as given, with no check that they agree.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

/**
 * Describes a finished request: its response code, its status and, when it failed, the error.
 */
public final class RequestCompletedParams extends RequestParams {

    private final int responseCode;
    private final RequestStatus status;
    /**
     * May be null, as its getter documents; callers must check before using it.
     */
    private final NetError error;

    public RequestCompletedParams(long requestId, String url, String method, int responseCode,
                                  RequestStatus status, NetError error) {
        // The id, URL and method are stored by RequestParams, so this class holds only the outcome
        // fields.
        super(requestId, url, method);
        this.responseCode = responseCode;
        this.status = status;
        this.error = error;
    }

    /**
     * Returns the HTTP response code, or 0 if no response was received.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns how the request ended.
     */
    public RequestStatus getStatus() {
        return status;
    }

    /**
     * Returns the network error of a failed request, or {@code null} if there is none.
     */
    public NetError getError() {
        return error;
    }
}
