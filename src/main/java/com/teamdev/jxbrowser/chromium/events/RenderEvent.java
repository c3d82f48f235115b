/*
 * One event type covers both the creation and the end of a render process, with the constructor
 * choosing which. The creation constructor leaves errorCode at 0 and terminationStatus null, so a
 * null status marks a creation event.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.TerminationStatus;

import java.util.EventObject;

/**
 * Tells that a browser's render process was created or is gone.
 */
public class RenderEvent extends EventObject {

    /**
     * 0 for creation events; for a gone process it is whatever the caller passed.
     */
    private final int errorCode;
    private final TerminationStatus terminationStatus;

    /**
     * Creates the event of a created render process.
     */
    public RenderEvent(Browser browser) {
        // Delegates with 0 and null, which is how a creation event differs from a gone event.
        this(browser, 0, null);
    }

    /**
     * Creates the event of a render process that is gone.
     */
    public RenderEvent(Browser browser, int errorCode, TerminationStatus terminationStatus) {
        // Nothing prevents a null status here, so an event from this constructor can look like a
        // creation event.
        super(browser);
        this.errorCode = errorCode;
        this.terminationStatus = terminationStatus;
    }

    /**
     * Returns the browser the event comes from.
     */
    public Browser getBrowser() {
        return (Browser) getSource();
    }

    /**
     * Returns the exit code of a gone render process, 0 otherwise.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns how a gone render process ended, {@code null} for a created one.
     */
    public TerminationStatus getTerminationStatus() {
        return terminationStatus;
    }
}
