/*
 * Has two callbacks: one when a browser's render process is created, one when it is gone.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of the creation and the end of a browser's render process.
 */
public interface RenderListener extends EventListener {

    void onRenderCreated(RenderEvent event);

    void onRenderGone(RenderEvent event);
}
