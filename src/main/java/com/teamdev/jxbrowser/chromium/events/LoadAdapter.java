/*
 * Implements every LoadListener method with an empty body, so a listener can extend it and
 * override only the events it needs.
 */
package com.teamdev.jxbrowser.chromium.events;

/**
 * An empty {@link LoadListener}, so subclasses override only what they need.
 */
public abstract class LoadAdapter implements LoadListener {

    /**
     * Each method below is empty, so any event that is not overridden is ignored.
     */
    @Override
    public void onStartLoadingFrame(StartLoadingEvent event) {
    }

    @Override
    public void onProvisionalLoadingFrame(ProvisionalLoadingEvent event) {
    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
    }

    @Override
    public void onDocumentLoadedInFrame(FrameLoadEvent event) {
    }

    @Override
    public void onDocumentLoadedInMainFrame(LoadEvent event) {
    }
}
