package chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

/**
 * Part of the stand-in engine: one area of a browser's work (scripts, text, printing, painting,
 * network extras). Each part sees the requests the browser's core does not handle itself, and
 * each page the browser shows.
 */
interface Part {
    /**
     * Handles a request on the browser's worker thread and answers it on the link it came from;
     * returns whether it was this part's.
     */
    boolean handle(Message message, Link link);

    /**
     * Called on the worker thread when a page has been committed, before its load finishes.
     */
    default void pageShown(EngineBrowser.Page page) {
    }
}
