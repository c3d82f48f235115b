/*
 * Adds the frame id and a main-frame flag to LoadEvent; the start, provisional, finish and fail
 * events extend it.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * A load event of one frame.
 */
public class FrameLoadEvent extends LoadEvent {

    private final long frameId;
    private final boolean mainFrame;

    /**
     * The browser becomes the event source through LoadEvent; the frame values are stored
     * unchecked.
     */
    public FrameLoadEvent(Browser browser, long frameId, boolean mainFrame) {
        super(browser);
        this.frameId = frameId;
        this.mainFrame = mainFrame;
    }

    /**
     * Returns the id of the frame.
     */
    public long getFrameId() {
        return frameId;
    }

    /**
     * Returns {@code true} if the frame is the main frame.
     */
    public boolean isMainFrame() {
        return mainFrame;
    }
}
