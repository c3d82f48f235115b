/*
 * Generic dispose notification whose source is typed as T instead of Object.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

/**
 * Tells that an object (such as a browser) was disposed.
 *
 * @param <T> the type of the disposed object
 */
public class DisposeEvent<T> extends EventObject {

    public DisposeEvent(T source) {
        super(source);
    }

    /**
     * Returns the disposed object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T getSource() {
        // Unchecked cast; it holds because the only constructor takes a T as the source.
        return (T) super.getSource();
    }
}
