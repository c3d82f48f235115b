/*
 * Adapts a PrintSettings object to the yes/no and single-range choices a print dialog shows,
 * reading and writing through to the settings on every call with no local copy. Some mappings
 * simplify: colour is GRAY or not, pages are all or one range, and two-sided is any edge duplex.
 * The one piece of state of its own is the close status, which the dialog sets to PRINT and the
 * caller reads after the dialog closes.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.ColorModel;
import com.teamdev.jxbrowser.chromium.DuplexMode;
import com.teamdev.jxbrowser.chromium.PageMargins;
import com.teamdev.jxbrowser.chromium.PageRange;
import com.teamdev.jxbrowser.chromium.PaperSize;
import com.teamdev.jxbrowser.chromium.PrintSettings;

import java.util.Collections;
import java.util.List;

/**
 * The model the print dialogs edit. It reads and writes the given {@link PrintSettings} directly,
 * so a {@link com.teamdev.jxbrowser.chromium.PrintHandler} can build it over its job's settings
 * and show a dialog.
 */
public final class PrintDialogModel {

    /**
     * How the dialog was closed.
     */
    public enum CloseStatus {
        PRINT,
        CANCEL
    }

    /**
     * Shared with the print job, so every setter changes the job's settings at once; the
     * constructor rejects null, so no method checks it again.
     */
    private final PrintSettings settings;
    /**
     * CANCEL until the Print button sets PRINT, so a dialog closed by its window frame cancels.
     */
    private CloseStatus closeStatus = CloseStatus.CANCEL;

    public PrintDialogModel(PrintSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("The settings parameter cannot be null.");
        }
        this.settings = settings;
    }

    public CloseStatus getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(CloseStatus closeStatus) {
        this.closeStatus = closeStatus;
    }

    public String getPrinterName() {
        return settings.getPrinterName();
    }

    public void setPrinterName(String printerName) {
        settings.setPrinterName(printerName);
    }

    public boolean isLandscape() {
        return settings.isLandscape();
    }

    public void setLandscape(boolean landscape) {
        settings.setLandscape(landscape);
    }

    /**
     * Every color model but GRAY counts as color.
     */
    public boolean isColorMode() {
        return settings.getColorModel() != ColorModel.GRAY;
    }

    public void setColorMode(boolean color) {
        // true always writes COLOR, even if the settings held some other non-GRAY model.
        settings.setColorModel(color ? ColorModel.COLOR : ColorModel.GRAY);
    }

    public PaperSize getPaperSize() {
        return settings.getPaperSize();
    }

    public void setPaperSize(PaperSize paperSize) {
        settings.setPaperSize(paperSize);
    }

    public int getCopies() {
        return settings.getCopies();
    }

    public void setCopies(int copies) {
        settings.setCopies(copies);
    }

    public boolean isPrintAllPages() {
        // An empty list of page ranges is how the settings mean every page.
        return settings.getPageRanges().isEmpty();
    }

    public void printAllPages() {
        settings.setPageRanges(Collections.<PageRange>emptyList());
    }

    public void printPageRanges(int from, int to) {
        // Replaces any earlier ranges with one; from and to are stored as given, not checked or
        // ordered.
        settings.setPageRanges(Collections.singletonList(new PageRange(from, to)));
    }

    /**
     * The range from the first to the last page the settings name, or null for all pages.
     */
    public PageRange getPrintPageRange() {
        List<PageRange> ranges = settings.getPageRanges();
        if (ranges.isEmpty()) {
            return null;
        }
        // Starting at the extreme ints lets the first range set both ends. Ranges [5-7] and [2-3]
        // give 2-7, the gap at 4 included, and a reversed range [9-4] counts as 4-9.
        int first = Integer.MAX_VALUE;
        int last = Integer.MIN_VALUE;
        for (PageRange range : ranges) {
            first = Math.min(first, Math.min(range.getFrom(), range.getTo()));
            last = Math.max(last, Math.max(range.getFrom(), range.getTo()));
        }
        return new PageRange(first, last);
    }

    public boolean isPrintHeadersAndFooters() {
        return settings.isDisplayHeaderFooter();
    }

    public void printHeadersAndFooters(boolean print) {
        settings.setDisplayHeaderFooter(print);
    }

    public boolean isPrintBackgroundGraphics() {
        return settings.isPrintBackgrounds();
    }

    public void printBackgroundGraphics(boolean print) {
        settings.setPrintBackgrounds(print);
    }

    public boolean isPrintTwoSided() {
        DuplexMode mode = settings.getDuplexMode();
        // SIMPLEX and any other duplex mode count as one-sided.
        return mode == DuplexMode.LONG_EDGE || mode == DuplexMode.SHORT_EDGE;
    }

    /**
     * Two-sided settings keep their duplex mode; others become LONG_EDGE.
     */
    public void printTwoSided(boolean twoSided) {
        // Writes only on a change: SHORT_EDGE with true stays SHORT_EDGE; false writes SIMPLEX.
        if (twoSided != isPrintTwoSided()) {
            settings.setDuplexMode(twoSided ? DuplexMode.LONG_EDGE : DuplexMode.SIMPLEX);
        }
    }

    public boolean isCustomMarginsEnabled() {
        // Custom margins are on exactly when the settings hold a PageMargins; null means the
        // engine's own.
        return settings.getPageMargins() != null;
    }

    /**
     * The custom margins, or null when the engine's margins are used.
     */
    public PageMargins getCustomMargins() {
        return settings.getPageMargins();
    }

    /**
     * Sets custom margins, or with null goes back to the engine's margins.
     */
    public void setCustomMargins(PageMargins margins) {
        settings.setPageMargins(margins);
    }

    /**
     * Sets custom margins; the header and footer margins are kept.
     */
    public void setCustomMargins(int top, int right, int bottom, int left) {
        PageMargins old = settings.getPageMargins();
        // With no earlier custom margins the header and footer margins start at 0.
        int header = old == null ? 0 : old.getHeader();
        int footer = old == null ? 0 : old.getFooter();
        // PageMargins takes header, footer, top, left, right, bottom, which is not this method's
        // top, right, bottom, left order; left and right swap places here.
        settings.setPageMargins(new PageMargins(header, footer, top, left, right, bottom));
    }
}
