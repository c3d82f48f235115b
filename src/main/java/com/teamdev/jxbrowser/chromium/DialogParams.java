/*
 * Immutable base data of a dialog, fixed by the constructor and read through three getters.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * What a dialog shows: the browser and page it comes from and its message.
 */
public class DialogParams {

    private final Browser browser;
    private final String url;
    private final String message;

    /**
     * All three values are stored as passed, nulls included, and nothing is copied.
     */
    public DialogParams(Browser browser, String url, String message) {
        this.browser = browser;
        this.url = url;
        this.message = message;
    }

    public Browser getBrowser() {
        return browser;
    }

    /**
     * Returns the URL of the page that opens the dialog.
     */
    public String getURL() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
