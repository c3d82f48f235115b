/*
 * Callback notified with a StatusEvent when the status text changes.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of status text changes.
 */
public interface StatusListener extends EventListener {

    void onStatusChange(StatusEvent event);
}
