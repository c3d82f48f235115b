/*
 * Adds the committed URL to a frame load event for the provisional load step.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Tells that a frame committed the provisional load of a URL.
 */
public class ProvisionalLoadingEvent extends FrameLoadEvent {

    private final String url;

    /**
     * The URL is stored as given, with no check.
     */
    public ProvisionalLoadingEvent(Browser browser, long frameId, boolean mainFrame, String url) {
        super(browser, frameId, mainFrame);
        this.url = url;
    }

    /**
     * Returns the committed URL.
     */
    public String getURL() {
        return url;
    }
}
