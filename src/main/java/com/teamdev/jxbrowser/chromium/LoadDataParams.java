/*
 * Immutable bundle of data, MIME type, text encoding and base URL for loading content into a
 * frame. The constructor rejects null data and a null or empty MIME type, but empty data is
 * allowed.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Data to load into a frame, with its MIME type, encoding and base URL.
 *
 * @see Browser#loadData(LoadDataParams)
 */
public final class LoadDataParams {

    private final String data;
    private final String mimeType;
    private final String textEncoding;
    private final String baseURL;

    public LoadDataParams(String data, String mimeType, String textEncoding, String baseURL) {
        if (data == null) {
            throw new IllegalArgumentException("The data parameter cannot be null.");
        }
        if (mimeType == null || mimeType.isEmpty()) {
            throw new IllegalArgumentException("The mimeType parameter cannot be null or empty.");
        }
        this.data = data;
        this.mimeType = mimeType;
        // No check is made here, so a null or empty encoding and base URL are stored unchanged.
        this.textEncoding = textEncoding;
        this.baseURL = baseURL;
    }

    public String getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public String getBaseURL() {
        return baseURL;
    }
}
