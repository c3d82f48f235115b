/*
 * Wraps the non-null settings a PrintHandler may edit, together with the listeners told when
 * printing is done. The listeners live in a copy-on-write list, so they can be added while another
 * thread iterates over it.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.PrintJobListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A print job handed to a {@link PrintHandler}: its settings and the listeners told when
 * printing is done.
 */
public final class PrintJob {

    private final PrintSettings printSettings;
    private final List<PrintJobListener> listeners = new CopyOnWriteArrayList<PrintJobListener>();

    public PrintJob(PrintSettings printSettings) {
        if (printSettings == null) {
            throw new IllegalArgumentException("The printSettings parameter cannot be null.");
        }
        this.printSettings = printSettings;
    }

    public PrintSettings getPrintSettings() {
        return printSettings;
    }

    public void addPrintJobListener(PrintJobListener listener) {
        // Null listeners and listeners already present (by equals) are ignored, so adding the same
        // listener twice registers it once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<PrintJobListener> getPrintJobListeners() {
        // Returns the live list, not a copy. An iterator over it sees the listeners present when
        // the iterator was created.
        return listeners;
    }
}
