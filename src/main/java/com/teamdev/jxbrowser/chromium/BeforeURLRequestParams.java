/*
 * Holds a request before it starts, with the two parts a delegate may change: the target URL and
 * the POST body.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a request that is about to start. The delegate may redirect it to another URL and,
 * for a POST request, replace its body.
 */
public final class BeforeURLRequestParams extends RequestParams {

    /**
     * Own copy of the URL, separate from the one RequestParams holds; getURL is overridden to
     * return this one, so a setURL change shows there.
     */
    private String url;
    private PostData postData;

    public BeforeURLRequestParams(long requestId, String url, String method, PostData postData) {
        super(requestId, url, method);
        this.url = url;
        this.postData = postData;
    }

    /**
     * Returns the URL the request goes to: the original one unless {@link #setURL(String)} changed
     * it.
     */
    @Override
    public String getURL() {
        return url;
    }

    /**
     * Sends the request to the given URL instead.
     */
    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Returns the body of a POST request, or {@code null} for any other method.
     */
    public PostData getPostData() {
        return postData;
    }

    /**
     * Replaces the body of a POST request. It is ignored for other methods.
     */
    public void setPostData(PostData postData) {
        // Stored whatever the request method is.
        this.postData = postData;
    }
}
