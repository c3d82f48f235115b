/*
 * Carries a changed status text, with the Browser as source.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

/**
 * Tells that the status text (such as the URL of a hovered link) changed.
 */
public class StatusEvent extends EventObject {

    private final String text;

    /**
     * The text is stored as given, with no null check.
     */
    public StatusEvent(Browser browser, String text) {
        super(browser);
        this.text = text;
    }

    /**
     * Returns the browser the event comes from.
     */
    public Browser getBrowser() {
        return (Browser) getSource();
    }

    /**
     * Returns the new status text.
     */
    public String getText() {
        return text;
    }
}
