/*
 * Holds one EnumMap that the constructor fills and toNativeKeyCode reads, so the map is only read
 * after construction. A lookup tries the table first, then the letter and digit codes JavaFX
 * shares with the engine, then the function key offset, and gives 0 for anything left.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import java.util.EnumMap;
import java.util.Map;

import javafx.scene.input.KeyCode;

/**
 * Maps JavaFX key codes to the Windows virtual-key codes the engine takes. Letters, digits, the
 * number pad digits and F1 to F12 have the same codes in both; the rest come from a table. A key
 * with no virtual-key code maps to 0.
 */
public class NativeKeyCodes {

    /**
     * Keyed by KeyCode: each JavaFX key has at most one native code, though several keys may share
     * one.
     */
    private final Map<KeyCode, Integer> codes = new EnumMap<KeyCode, Integer>(KeyCode.class);

    public NativeKeyCodes() {
        put(0x03, KeyCode.CANCEL);
        put(0x08, KeyCode.BACK_SPACE);
        put(0x09, KeyCode.TAB);
        put(0x0C, KeyCode.CLEAR);
        put(0x0D, KeyCode.ENTER);
        put(0x10, KeyCode.SHIFT);
        put(0x11, KeyCode.CONTROL);
        put(0x12, KeyCode.ALT);
        put(0x13, KeyCode.PAUSE);
        put(0x14, KeyCode.CAPS);
        put(0x15, KeyCode.KANA);
        put(0x19, KeyCode.KANJI);
        put(0x1B, KeyCode.ESCAPE);
        put(0x1C, KeyCode.CONVERT);
        put(0x1D, KeyCode.NONCONVERT);
        put(0x1E, KeyCode.ACCEPT);
        put(0x1F, KeyCode.MODECHANGE);
        put(0x20, KeyCode.SPACE);
        put(0x21, KeyCode.PAGE_UP);
        put(0x22, KeyCode.PAGE_DOWN);
        put(0x23, KeyCode.END);
        put(0x24, KeyCode.HOME);
        // Each arrow key and its keypad form share one code, so the engine cannot tell them apart
        // from the code alone.
        put(0x25, KeyCode.LEFT, KeyCode.KP_LEFT);
        put(0x26, KeyCode.UP, KeyCode.KP_UP);
        put(0x27, KeyCode.RIGHT, KeyCode.KP_RIGHT);
        put(0x28, KeyCode.DOWN, KeyCode.KP_DOWN);
        put(0x2C, KeyCode.PRINTSCREEN);
        put(0x2D, KeyCode.INSERT);
        put(0x2E, KeyCode.DELETE);
        put(0x2F, KeyCode.HELP);
        // Windows, Meta and Command all map to one code.
        put(0x5B, KeyCode.WINDOWS, KeyCode.META, KeyCode.COMMAND);
        put(0x5D, KeyCode.CONTEXT_MENU);
        put(0x6A, KeyCode.MULTIPLY);
        put(0x6B, KeyCode.ADD);
        put(0x6C, KeyCode.SEPARATOR);
        put(0x6D, KeyCode.SUBTRACT);
        put(0x6E, KeyCode.DECIMAL);
        put(0x6F, KeyCode.DIVIDE);
        put(0x90, KeyCode.NUM_LOCK);
        put(0x91, KeyCode.SCROLL_LOCK);
        put(0xA5, KeyCode.ALT_GRAPH);
        // Shifted symbols such as COLON map to the same code as their partner, here SEMICOLON.
        put(0xBA, KeyCode.SEMICOLON, KeyCode.COLON);
        put(0xBB, KeyCode.EQUALS, KeyCode.PLUS);
        put(0xBC, KeyCode.COMMA, KeyCode.LESS);
        put(0xBD, KeyCode.MINUS, KeyCode.UNDERSCORE);
        put(0xBE, KeyCode.PERIOD, KeyCode.GREATER);
        put(0xBF, KeyCode.SLASH);
        put(0xC0, KeyCode.BACK_QUOTE);
        put(0xDB, KeyCode.OPEN_BRACKET, KeyCode.BRACELEFT);
        put(0xDC, KeyCode.BACK_SLASH);
        put(0xDD, KeyCode.CLOSE_BRACKET, KeyCode.BRACERIGHT);
        put(0xDE, KeyCode.QUOTE, KeyCode.QUOTEDBL);
    }

    /**
     * A later put with the same KeyCode overwrites the earlier one, because the map keeps one
     * value per key.
     */
    private void put(int nativeCode, KeyCode... keyCodes) {
        for (KeyCode keyCode : keyCodes) {
            codes.put(keyCode, nativeCode);
        }
    }

    /**
     * @return the virtual-key code of the key, or 0 when it has none (as for KeyCode.UNDEFINED,
     *         the code of a key-typed event)
     */
    public int toNativeKeyCode(KeyCode keyCode) {
        // The table is checked before the fallbacks below, so a key listed here keeps its table
        // code even if it is a letter or digit.
        Integer code = codes.get(keyCode);
        if (code != null) {
            return code;
        }
        if (keyCode.isLetterKey() || keyCode.isDigitKey()) {
            // Example: KeyCode.A returns 0x41 and DIGIT5 returns 0x35.
            return keyCode.getCode();
        }
        if (keyCode.isFunctionKey()) {
            // F1 to F12 are 0x70 to 0x7B in both; JavaFX numbers F13 to F24 from 0xF000.
            int fxCode = keyCode.getCode();
            // Example: F13 at 0xF000 becomes 0x7C and F24 at 0xF00B becomes 0x87, while F1 at 0x70
            // passes through unchanged.
            return fxCode >= 0xF000 ? fxCode - 0xF000 + 0x7C : fxCode;
        }
        // Keys in none of the groups, KeyCode.UNDEFINED among them, get 0.
        return 0;
    }
}
