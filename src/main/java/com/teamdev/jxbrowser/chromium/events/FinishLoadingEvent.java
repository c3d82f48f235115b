/*
 * Adds the loaded URL to a frame load event when a frame finishes loading.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Tells that a frame finished loading.
 */
public class FinishLoadingEvent extends FrameLoadEvent {

    private final String validatedURL;

    /**
     * The URL is stored as given, with no check.
     */
    public FinishLoadingEvent(Browser browser, long frameId, boolean mainFrame, String validatedURL) {
        super(browser, frameId, mainFrame);
        this.validatedURL = validatedURL;
    }

    /**
     * Returns the loaded URL.
     */
    public String getValidatedURL() {
        return validatedURL;
    }
}
