/*
 * Extends a frame load event with the failed URL, a NetError and the engine's error text.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * Tells that a frame failed to load a URL.
 */
public class FailLoadingEvent extends FrameLoadEvent {

    private final String validatedURL;
    /**
     * An already mapped NetError, so a code the enum does not list shows up as NetError.UNKNOWN.
     */
    private final NetError errorCode;
    private final String errorDescription;

    /**
     * The frame id and main-frame flag go to FrameLoadEvent; the failure details stay here and are
     * not checked.
     */
    public FailLoadingEvent(Browser browser, long frameId, boolean mainFrame, String validatedURL,
            NetError errorCode, String errorDescription) {
        super(browser, frameId, mainFrame);
        this.validatedURL = validatedURL;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * Returns the URL that failed to load.
     */
    public String getValidatedURL() {
        return validatedURL;
    }

    /**
     * Returns the network error.
     */
    public NetError getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the engine's description of the error.
     */
    public String getErrorDescription() {
        return errorDescription;
    }
}
