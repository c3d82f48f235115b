/*
 * Turns engine replies into public DOM objects; createNodeAtPoint copies the reply's fields into a
 * DOMNodeAtPoint.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeAtPointMessage;

/**
 * Builds DOM objects from the engine's replies.
 */
public final class DOMFactory {

    public DOMFactory(DOMContext context) {
    }

    /**
     * Returns what the reply found at the point, or {@code null} when it found no node.
     */
    public DOMNodeAtPoint createNodeAtPoint(GetNodeAtPointMessage reply) {
        // A node pointer of 0 means the reply found nothing at the point, so the method returns
        // null and callers must check for it.
        if (reply.getNodePtr() == 0) {
            return null;
        }
        // The argument order matches the DOMNodeAtPoint constructor: node type, link, image and
        // media URLs, then title.
        return new DOMNodeAtPoint(reply.getNodeType(), reply.getAbsoluteLinkURL(),
                reply.getAbsoluteImageURL(), reply.getAbsoluteMediaURL(), reply.getTitle());
    }
}
