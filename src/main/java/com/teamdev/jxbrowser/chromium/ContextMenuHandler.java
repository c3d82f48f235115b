/*
 * Single-method interface; ShowPage sets one as a lambda that prints the parameters.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Shows the context menu of a page.
 *
 * @see Browser#setContextMenuHandler(ContextMenuHandler)
 */
public interface ContextMenuHandler {

    void showContextMenu(ContextMenuParams params);
}
