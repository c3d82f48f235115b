/*
 * Lists six callbacks for a frame's loading steps; LoadAdapter gives empty defaults for all of
 * them.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of the load events of a browser's frames.
 */
public interface LoadListener extends EventListener {

    void onStartLoadingFrame(StartLoadingEvent event);

    void onProvisionalLoadingFrame(ProvisionalLoadingEvent event);

    void onFinishLoadingFrame(FinishLoadingEvent event);

    void onFailLoadingFrame(FailLoadingEvent event);

    void onDocumentLoadedInFrame(FrameLoadEvent event);

    void onDocumentLoadedInMainFrame(LoadEvent event);
}
