package com.teamdev.jxbrowser.chromium;

import java.util.List;

/**
 * Used for observing and modifying network requests and responses
 * coming from or being sent by the Chromium engine.
 *
 * @see BeforeRedirectParams
 * @see BeforeSendHeadersParams
 * @see AuthRequiredParams
 * @see BeforeURLRequestParams
 * @see HeadersReceivedParams
 * @see ResponseStartedParams
 * @see RequestCompletedParams
 * @see SendHeadersParams
 * @see RequestParams
 */
public interface NetworkDelegate {

    /**
     * Called when a network request is about to occur.
     *
     * @param params the information about the request
     */
    void onBeforeURLRequest(BeforeURLRequestParams params);

    /**
     * Called when a server request has been received
     * and is about to be redirected to a new URL.
     *
     * @param params the information about the current request and redirect destination
     */
    void onBeforeRedirect(BeforeRedirectParams params);

    /**
     * Called before sending HTTP request headers.
     *
     * @param params the information about current request
     */
    void onBeforeSendHeaders(BeforeSendHeadersParams params);

    /**
     * Called when headers have been sent to the destination endpoint.
     *
     * @param params the information about current request
     */
    void onSendHeaders(SendHeadersParams params);

    /**
     * Called when HTTP response has been received.
     *
     * @param params the information about current request and received response
     */
    void onHeadersReceived(HeadersReceivedParams params);

    /**
     * Called when response headers and body (if applicable) are being received.
     *
     * @param params the information about current request and received response
     */
    void onResponseStarted(ResponseStartedParams params);

    /**
     * Called when a request has been completed.
     *
     * @param params the information about the completed request
     */
    void onCompleted(RequestCompletedParams params);

    /**
     * Called when a request has been destroyed.
     *
     * @param params the information about the destroyed request
     */
    void onDestroyed(RequestParams params);

    /**
     * Called when an authentication is needed.
     *
     * @param params the information about the current request
     *
     * @return the result of the authentication handling
     */
    boolean onAuthRequired(AuthRequiredParams params);

    /**
     * Called when cookies are about to be sent.
     *
     * @param url     to request cookies.
     * @param cookies the cookies.
     *
     * @return {@code true} to allow cookies to be sent, {@code false} to block cookies.
     */
    boolean onCanGetCookies(String url, List<Cookie> cookies);

    /**
     * Called when cookies are about to be set.
     *
     * @param url     to set cookies.
     * @param cookies the cookies.
     *
     * @return {@code true} to allow cookies to be set, {@code false} to block cookies.
     */
    boolean onCanSetCookies(String url, List<Cookie> cookies);

    /**
     * Called before sending HTTP request headers to proxy.
     *
     * @param params the proxy parameters.
     */
    void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams params);
}
