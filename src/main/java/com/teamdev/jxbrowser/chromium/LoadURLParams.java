package com.teamdev.jxbrowser.chromium;

/**
 * Specifies all the information necessary to make a URL request.
 */
public final class LoadURLParams {

    private final String url;
    private final String postData;
    private final String extraHeaders;

    /**
     * Creates an instance with the specified parameters.
     * The {@code postData} will be empty.
     *
     * @param url a URL to load.
     */
    public LoadURLParams(String url) {
        // Delegates with empty post data, so this form also gets the form-urlencoded Content-Type
        // header from the two-argument constructor.
        this(url, "");
    }

    /**
     * Creates an instance with the specified parameters.
     * The {@code extraHeaders} will be set to the
     * "Content-Type: application/x-www-form-urlencoded\n" value.
     *
     * @param url      a URL to load.
     * @param postData post body data
     */
    public LoadURLParams(String url, String postData) {
        // The default header line ends with a newline. A caller passing its own extraHeaders gets
        // that string exactly as given.
        this(url, postData, "Content-Type: application/x-www-form-urlencoded\n");
    }

    /**
     * Creates an instance with the specified parameters.
     *
     * @param url          a URL to load.
     * @param postData     post body data
     * @param extraHeaders extra headers
     */
    public LoadURLParams(String url, String postData, String extraHeaders) {
        // Only url must be non-empty. Empty postData and extraHeaders are accepted, but null is
        // rejected in all three parameters.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("The url parameter cannot be null or empty.");
        }
        if (postData == null) {
            throw new IllegalArgumentException("The postData cannot be null.");
        }
        if (extraHeaders == null) {
            throw new IllegalArgumentException("The extraHeaders cannot be null.");
        }
        this.url = url;
        this.postData = postData;
        this.extraHeaders = extraHeaders;
    }

    /**
     * Returns a URL that is set as a target
     * for this {@link LoadURLParams load parameters}.
     */
    public final String getURL() {
        return url;
    }

    /**
     * Returns post body data
     */
    public final String getPostData() {
        return postData;
    }

    /**
     * Returns extra headers
     */
    public final String getExtraHeaders() {
        return extraHeaders;
    }
}
