/*
 * Implements DOMDocument for a frame's document and holds no fields of its own.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;

/**
 * The document of a frame.
 */
public final class Document implements DOMDocument {

    public Document(long nativePtr, DOMFactory factory, DOMContext context) {
    }
}
