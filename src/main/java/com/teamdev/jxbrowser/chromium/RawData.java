/*
 * Carries a text POST body as a PostData subtype whose content type is always plain text.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A POST body given as text, for any body that is not form data. Replacing the body with raw data
 * keeps the request's Content-Type header.
 */
public final class RawData extends PostData {

    private final String data;

    /**
     * @throws IllegalArgumentException if data is {@code null}
     */
    public RawData(String data) {
        // Null is rejected, but an empty string is accepted as an empty body.
        if (data == null) {
            throw new IllegalArgumentException("The data parameter cannot be null.");
        }
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public PostDataContentType getContentType() {
        // Fixed and independent of the text, so a RawData body never reports itself as form data.
        return PostDataContentType.TEXT_PLAIN;
    }
}
