/*
 * Pairs each POST body encoding with its MIME type string. FormData reports FORM_URL_ENCODED,
 * whose getMimeType is application/x-www-form-urlencoded.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The encoding of a POST request body.
 */
public enum PostDataContentType {
    FORM_URL_ENCODED("application/x-www-form-urlencoded"),
    MULTIPART_FORM_DATA("multipart/form-data"),
    TEXT_PLAIN("text/plain");

    private final String mimeType;

    PostDataContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Returns the MIME type of the encoding, as used in the Content-Type header.
     */
    public String getMimeType() {
        return mimeType;
    }
}
