/*
 * Callback notified with a ConsoleEvent for each console message.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of console messages.
 */
public interface ConsoleListener extends EventListener {

    void onMessage(ConsoleEvent event);
}
