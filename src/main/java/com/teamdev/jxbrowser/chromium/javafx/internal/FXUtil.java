/*
 * Static helpers with no state. The getModifiers overloads combine the shared keyboard bits from
 * modifiers with, for mouse events only, the three button bits. The getNativeEventType overloads
 * map an event's type to the engine's number, and getWindowForNode walks from node to scene to
 * window.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.GestureEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

/**
 * Turns JavaFX input events into the numbers the engine takes, and other JavaFX helpers.
 *
 * <p>Event types: 0 mouse down, 1 mouse up, 2 mouse move, 3 mouse enter, 4 mouse leave,
 * 7 raw key down, 9 key up, 10 char, and -1 for an event the engine has no type for (a click,
 * a drag detection). Modifier bits: 1 shift, 2 control, 4 alt, 8 meta, 64 primary button down,
 * 128 middle button down, 256 secondary button down.
 */
public final class FXUtil {

    /**
     * Bits 4 and 5 (values 16 and 32) are never set here; the button bits start at bit 6.
     */
    private static final int SHIFT = 1;
    private static final int CONTROL = 1 << 1;
    private static final int ALT = 1 << 2;
    private static final int META = 1 << 3;
    private static final int PRIMARY_DOWN = 1 << 6;
    private static final int MIDDLE_DOWN = 1 << 7;
    private static final int SECONDARY_DOWN = 1 << 8;

    public static int getModifiers(MouseEvent event) {
        // Example: shift and control held with the primary button down gives 1 | 2 | 64 = 67.
        return modifiers(event.isShiftDown(), event.isControlDown(), event.isAltDown(),
                event.isMetaDown())
                | (event.isPrimaryButtonDown() ? PRIMARY_DOWN : 0)
                | (event.isMiddleButtonDown() ? MIDDLE_DOWN : 0)
                | (event.isSecondaryButtonDown() ? SECONDARY_DOWN : 0);
    }

    public static int getModifiers(KeyEvent event) {
        return modifiers(event.isShiftDown(), event.isControlDown(), event.isAltDown(),
                event.isMetaDown());
    }

    /**
     * For scroll events and the other gestures.
     */
    public static int getModifiers(GestureEvent event) {
        // Gestures carry no button state here, so only the four keyboard bits can be set.
        return modifiers(event.isShiftDown(), event.isControlDown(), event.isAltDown(),
                event.isMetaDown());
    }

    private static int modifiers(boolean shift, boolean control, boolean alt, boolean meta) {
        return (shift ? SHIFT : 0) | (control ? CONTROL : 0) | (alt ? ALT : 0) | (meta ? META : 0);
    }

    public static int getNativeEventType(MouseEvent event) {
        EventType<? extends MouseEvent> type = event.getEventType();
        if (type == MouseEvent.MOUSE_PRESSED) {
            return 0;
        } else if (type == MouseEvent.MOUSE_RELEASED) {
            return 1;
        } else if (type == MouseEvent.MOUSE_MOVED || type == MouseEvent.MOUSE_DRAGGED) {
            // A drag is sent as a move; the button bits from getModifiers are what tell the two
            // apart.
            return 2;
        } else if (type == MouseEvent.MOUSE_ENTERED) {
            return 3;
        } else if (type == MouseEvent.MOUSE_EXITED) {
            return 4;
        }
        // MOUSE_CLICKED, DRAG_DETECTED and any other type give -1, a value outside the engine's
        // types.
        return -1;
    }

    public static int getNativeEventType(KeyEvent event) {
        EventType<KeyEvent> type = event.getEventType();
        if (type == KeyEvent.KEY_PRESSED) {
            return 7;
        } else if (type == KeyEvent.KEY_RELEASED) {
            return 9;
        } else if (type == KeyEvent.KEY_TYPED) {
            // KEY_TYPED carries a character rather than a key and gets its own number, 10.
            return 10;
        }
        return -1;
    }

    /**
     * @return the window that shows the node, or null when the node is in no scene or the scene
     *         in no window
     */
    public static Window getWindowForNode(Node node) {
        // A null node also gives null instead of throwing.
        Scene scene = node == null ? null : node.getScene();
        return scene == null ? null : scene.getWindow();
    }
}
