/*
 * Carries a popup request to PopupHandler.handlePopup: the browser whose page asked, the window
 * name and the target URL. All three are stored unchecked, so nulls pass through.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A page's request to open a popup.
 */
public class PopupParams {

    private final Browser browser;
    private final String frameName;
    private final String targetURL;

    public PopupParams(Browser browser, String frameName, String targetURL) {
        this.browser = browser;
        this.frameName = frameName;
        this.targetURL = targetURL;
    }

    /**
     * Returns the browser whose page opens the popup.
     */
    public Browser getBrowser() {
        return browser;
    }

    /**
     * Returns the window name the page gave the popup.
     */
    public String getFrameName() {
        return frameName;
    }

    public String getTargetURL() {
        return targetURL;
    }
}
