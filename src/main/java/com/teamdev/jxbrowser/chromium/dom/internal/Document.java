package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;

/**
 * The document of a frame, known by the engine's pointer to it.
 */
public final class Document implements DOMDocument {

    private final long nativePtr;
    private final DOMFactory factory;
    private final DOMContext context;

    public Document(long nativePtr, DOMFactory factory, DOMContext context) {
        this.nativePtr = nativePtr;
        this.factory = factory;
        this.context = context;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public DOMFactory getFactory() {
        return factory;
    }

    public DOMContext getContext() {
        return context;
    }
}
