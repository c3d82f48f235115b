/*
 * Tells the engine, as an ordinal code, what to do with the selection when a search ends.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * What to do with the active match when a search stops.
 */
public enum StopFindAction {
    /**
     * getValue returns ordinal(), so this declaration order is the wire value (0, 1, 2).
     */
    CLEAR_SELECTION, KEEP_SELECTION, ACTIVATE_SELECTION;

    /**
     * Returns the value on the wire (0 to 2).
     */
    public int getValue() {
        return ordinal();
    }
}
