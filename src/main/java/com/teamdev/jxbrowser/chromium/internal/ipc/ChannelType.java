/*
 * Names the three channel kinds, and parses a type from the text of the hello message.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

/**
 * The kinds of channel: one Main channel per IPC, and a Browser and a Render channel per browser.
 */
public enum ChannelType {
    Main, Browser, Render;

    /**
     * The type with the given name, as the hello message writes it.
     *
     * @throws IllegalArgumentException for an unknown or null name
     */
    public static ChannelType from(String name) {
        if (name == null) {
            throw new IllegalArgumentException("The channel type cannot be null.");
        }
        // valueOf is case-sensitive, so " Browser " parses after trimming while "browser" throws
        // IllegalArgumentException.
        return valueOf(name.trim());
    }
}
