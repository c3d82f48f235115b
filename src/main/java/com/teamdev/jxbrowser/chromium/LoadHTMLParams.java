/*
 * Immutable bundle of HTML text, text encoding and base URL for loading into a frame. Only null
 * HTML is rejected.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * HTML to load into a frame, with its encoding and base URL.
 *
 * @see Browser#loadHTML(LoadHTMLParams)
 */
public final class LoadHTMLParams {

    private final String html;
    private final String textEncoding;
    private final String baseURL;

    public LoadHTMLParams(String html, String textEncoding, String baseURL) {
        if (html == null) {
            throw new IllegalArgumentException("The html parameter cannot be null.");
        }
        // Empty HTML passes the check. The encoding and base URL are stored unchanged, including
        // null.
        this.html = html;
        this.textEncoding = textEncoding;
        this.baseURL = baseURL;
    }

    public String getHTML() {
        return html;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public String getBaseURL() {
        return baseURL;
    }
}
