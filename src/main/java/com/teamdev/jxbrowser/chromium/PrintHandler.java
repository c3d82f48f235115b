package com.teamdev.jxbrowser.chromium;

/**
 * Decides about a print job before the page is printed. It may change the job's settings.
 */
public interface PrintHandler {

    /**
     * Called on the browser's event queue when the page is about to be printed.
     *
     * @param printJob the job, whose settings the handler may change
     * @return {@link PrintStatus#CONTINUE} to print, {@link PrintStatus#CANCEL} (or null) to cancel
     */
    PrintStatus onPrint(PrintJob printJob);
}
