/*
 * Base load event holding only the browser as source; the frame events add their own fields on top
 * of it.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

/**
 * A load event of a browser; on its own it tells that the main frame's document is available.
 */
public class LoadEvent extends EventObject {

    public LoadEvent(Browser browser) {
        super(browser);
    }

    /**
     * Returns the browser the event comes from.
     */
    public Browser getBrowser() {
        // The cast holds because the constructor only accepts a Browser as the source.
        return (Browser) getSource();
    }
}
