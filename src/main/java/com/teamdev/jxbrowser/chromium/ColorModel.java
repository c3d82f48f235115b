/*
 * Maps print color models to the integers used in print messages and back.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The color model of a print job, with its value in the print messages.
 */
public enum ColorModel {
    UNKNOWN(0),
    GRAY(1),
    COLOR(2);

    private final int value;

    ColorModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the model with the given value; a value this enum does not know gives UNKNOWN.
     */
    public static ColorModel valueOf(int value) {
        // Linear scan over values(): valueOf(2) gives COLOR and valueOf(7) gives UNKNOWN; this
        // overloads the generated valueOf(String).
        for (ColorModel model : values()) {
            if (model.value == value) {
                return model;
            }
        }
        return UNKNOWN;
    }
}
