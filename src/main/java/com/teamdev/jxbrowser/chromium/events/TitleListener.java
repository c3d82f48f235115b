/*
 * Callback notified with a TitleEvent when the page title changes.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of page title changes.
 */
public interface TitleListener extends EventListener {

    void onTitleChange(TitleEvent event);
}
