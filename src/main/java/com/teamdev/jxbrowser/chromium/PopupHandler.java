package com.teamdev.jxbrowser.chromium;

/**
 * Decides where a popup a page opens is shown.
 *
 * @see Browser#setPopupHandler(PopupHandler)
 */
public interface PopupHandler {

    /**
     * Returns the container the popup browser goes into, or {@code null} to refuse the popup.
     */
    PopupContainer handlePopup(PopupParams params);
}
