/*
 * Two callbacks: one runs when a page enters full screen mode, the other when it leaves it.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Hears of a page entering and leaving full screen mode.
 *
 * @see Browser#setFullScreenHandler(FullScreenHandler)
 */
public interface FullScreenHandler {

    void onFullScreenEnter();

    void onFullScreenExit();
}
