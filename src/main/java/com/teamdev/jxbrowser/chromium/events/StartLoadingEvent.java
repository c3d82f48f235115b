/*
 * Extends a frame load event with the parent frame id, the URL being loaded and an error-page
 * flag.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Tells that a frame started loading a URL.
 */
public class StartLoadingEvent extends FrameLoadEvent {

    private final long parentFrameId;
    private final String validatedURL;
    private final boolean errorPage;

    /**
     * The parent frame id comes before mainFrame here, unlike the superclass order of frame id
     * then mainFrame, so callers must keep the two longs and the flag in this order.
     */
    public StartLoadingEvent(Browser browser, long frameId, long parentFrameId, boolean mainFrame,
            String validatedURL, boolean errorPage) {
        super(browser, frameId, mainFrame);
        this.parentFrameId = parentFrameId;
        this.validatedURL = validatedURL;
        this.errorPage = errorPage;
    }

    /**
     * Returns the id of the parent frame.
     */
    public long getParentFrameId() {
        return parentFrameId;
    }

    /**
     * Returns the URL being loaded.
     */
    public String getValidatedURL() {
        return validatedURL;
    }

    /**
     * Returns {@code true} if an error page is being loaded.
     */
    public boolean isErrorPage() {
        return errorPage;
    }
}
