/*
 * Each constant holds the fixed int that getValue returns; NOBUTTON's -1 lies outside the 0 to 2
 * range of the real buttons.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

/**
 * The mouse buttons with the numbers the engine takes for them.
 */
public enum MouseButtonType {
    NOBUTTON(-1),
    PRIMARY(0),
    MIDDLE(1),
    SECONDARY(2);

    private final int value;

    MouseButtonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
