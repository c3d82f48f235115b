package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/**
 * Takes the browser of an accepted popup.
 */
public interface PopupContainer {

    /**
     * @param browser       the popup's browser
     * @param initialBounds the bounds the page asked for
     */
    void insertBrowser(Browser browser, Rectangle initialBounds);
}
