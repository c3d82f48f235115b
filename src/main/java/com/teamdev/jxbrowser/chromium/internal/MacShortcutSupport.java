package com.teamdev.jxbrowser.chromium.internal;

/**
 * Carries out the editing shortcuts of Mac OS X (Command+C, Command+V and the like) that the
 * engine does not take from forwarded key events. A view calls it with every key press it gets.
 *
 * @param <T> the key event type of the UI toolkit
 */
public interface MacShortcutSupport<T> {

    /**
     * Handles a key press.
     *
     * @param event the key press event
     */
    void handleKeyPress(T event);
}
