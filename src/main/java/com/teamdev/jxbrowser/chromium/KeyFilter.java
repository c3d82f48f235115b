package com.teamdev.jxbrowser.chromium;

/**
 * Decides which key events are kept from the engine.
 *
 * @param <T> the type of key event
 */
public interface KeyFilter<T> {

    /**
     * Returns {@code true} to keep the event from the engine.
     */
    boolean filter(T event);
}
