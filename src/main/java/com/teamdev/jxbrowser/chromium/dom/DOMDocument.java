package com.teamdev.jxbrowser.chromium.dom;

/**
 * The document of a frame.
 *
 * @see com.teamdev.jxbrowser.chromium.Browser#getDocument()
 */
public interface DOMDocument {
}
