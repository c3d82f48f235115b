/*
 * Carries a changed page title, with the Browser as source.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

/**
 * Tells that the page title changed.
 */
public class TitleEvent extends EventObject {

    private final String title;

    /**
     * The title is stored as given, with no null check.
     */
    public TitleEvent(Browser browser, String title) {
        super(browser);
        this.title = title;
    }

    /**
     * Returns the browser the event comes from.
     */
    public Browser getBrowser() {
        return (Browser) getSource();
    }

    /**
     * Returns the new title.
     */
    public String getTitle() {
        return title;
    }
}
