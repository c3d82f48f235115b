/*
 * Holds a snapshot of one context-menu request: the browser, media type, pointer position, link,
 * source, page and frame details, selection, misspelled word and frame charset. All fields are
 * final and set by the constructor. The only mutable object inside is the Point, which never
 * leaves the instance.
 */
package com.teamdev.jxbrowser.chromium;

import java.awt.Point;

/**
 * What was under the pointer when a context menu was asked for.
 */
public class ContextMenuParams {

    /**
     * The browser the menu belongs to, so a handler shared by several browsers can tell them
     * apart.
     */
    private final Browser browser;
    private final MediaType mediaType;
    /**
     * Built from the separate x and y arguments; for example, x 120 and y 45 give Point(120, 45).
     */
    private final Point location;
    private final String linkURL;
    private final String linkText;
    private final String srcURL;
    private final boolean imageBlocked;
    private final String pageURL;
    private final String frameURL;
    private final long frameId;
    private final String selectionText;
    private final String misspelledWord;
    private final String frameCharset;

    /**
     * Fourteen positional arguments, several of them adjacent Strings such as linkURL, linkText
     * and srcURL, so callers must keep this exact order.
     */
    public ContextMenuParams(Browser browser, MediaType mediaType, int x, int y, String linkURL,
            String linkText, String srcURL, boolean imageBlocked, String pageURL, String frameURL,
            long frameId, String selectionText, String misspelledWord, String frameCharset) {
        this.browser = browser;
        this.mediaType = mediaType;
        this.location = new Point(x, y);
        this.linkURL = linkURL;
        this.linkText = linkText;
        this.srcURL = srcURL;
        this.imageBlocked = imageBlocked;
        this.pageURL = pageURL;
        this.frameURL = frameURL;
        this.frameId = frameId;
        this.selectionText = selectionText;
        this.misspelledWord = misspelledWord;
        this.frameCharset = frameCharset;
    }

    public Browser getBrowser() {
        return browser;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Returns the point in the view where the menu was asked for.
     */
    public Point getLocation() {
        // Returns a fresh copy, so a caller that moves the returned Point cannot change what later
        // calls see.
        return new Point(location);
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getLinkText() {
        return linkText;
    }

    /**
     * Returns the source URL of the image or media element, if any.
     */
    public String getSourceURL() {
        return srcURL;
    }

    public boolean isImageBlocked() {
        return imageBlocked;
    }

    public String getPageURL() {
        return pageURL;
    }

    public String getFrameURL() {
        return frameURL;
    }

    public long getFrameId() {
        return frameId;
    }

    public String getSelectionText() {
        return selectionText;
    }

    public String getMisspelledWord() {
        return misspelledWord;
    }

    public String getFrameCharset() {
        return frameCharset;
    }
}
