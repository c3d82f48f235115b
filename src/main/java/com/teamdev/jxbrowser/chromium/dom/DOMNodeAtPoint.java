/*
 * Immutable snapshot of what was hit at a view point, filled from an engine reply by
 * DOMFactory.createNodeAtPoint. The URLs and title are plain strings with no link back to a live
 * node, so the object stays valid after the page changes.
 */
package com.teamdev.jxbrowser.chromium.dom;

/**
 * What lies at a point of the view: the node's type and the link, image and media URLs and the
 * title found there (empty when there is none).
 *
 * @see com.teamdev.jxbrowser.chromium.Browser#getNodeAtPoint(int, int)
 */
public final class DOMNodeAtPoint {

    /**
     * Raw DOM node type number as received, not mapped to an enum.
     */
    private final int nodeType;
    private final String absoluteLinkURL;
    private final String absoluteImageURL;
    private final String absoluteMediaURL;
    private final String title;

    /**
     * All values are stored as given, with no null or emptiness checks.
     */
    public DOMNodeAtPoint(int nodeType, String absoluteLinkURL, String absoluteImageURL,
            String absoluteMediaURL, String title) {
        this.nodeType = nodeType;
        this.absoluteLinkURL = absoluteLinkURL;
        this.absoluteImageURL = absoluteImageURL;
        this.absoluteMediaURL = absoluteMediaURL;
        this.title = title;
    }

    /**
     * Returns the DOM node type (1 for an element, 3 for text).
     */
    public int getNodeType() {
        return nodeType;
    }

    public String getAbsoluteLinkURL() {
        return absoluteLinkURL;
    }

    public String getAbsoluteImageURL() {
        return absoluteImageURL;
    }

    public String getAbsoluteMediaURL() {
        return absoluteMediaURL;
    }

    public String getTitle() {
        return title;
    }
}
