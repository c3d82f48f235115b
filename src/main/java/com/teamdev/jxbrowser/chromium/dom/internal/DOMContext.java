/*
 * Is created from an IPC Channel and handed to DOMFactory and Document; it holds no fields of its
 * own.
 */
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/**
 * The channel DOM requests of a browser go through.
 */
public final class DOMContext {

    public DOMContext(Channel channel) {
    }
}
