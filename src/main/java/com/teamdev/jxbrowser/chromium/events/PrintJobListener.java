/*
 * Callback notified with a PrintJobEvent when printing ends.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of the end of a print job.
 */
public interface PrintJobListener extends EventListener {

    void onPrintingDone(PrintJobEvent event);
}
