/*
 * Mutable settings for one print job, which a PrintHandler edits through its PrintJob before
 * printing. The defaults are an empty printer name, portrait, no backgrounds, no header or footer,
 * one copy, the engine's margins, colour, single sided, the printer's paper size and all pages.
 * The setters keep these rules: the printer name is never null, copies is at least 1, the colour
 * model, duplex mode and paper size are never null, and the page ranges are never null and held as
 * a private copy.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a print job. An empty list of page ranges prints all pages, and null page
 * margins keep the margins the engine chose.
 */
public final class PrintSettings {

    /**
     * Starts empty rather than null, and setPrinterName stores null as empty, so getPrinterName
     * never returns null.
     */
    private String printerName = "";
    private boolean landscape;
    private boolean printBackgrounds;
    private boolean displayHeaderFooter;
    /**
     * Starts at 1, the lowest value setCopies accepts.
     */
    private int copies = 1;
    /**
     * Unlike the other object fields, setPageMargins accepts null, so this field can go back to
     * null after being set.
     */
    private PageMargins pageMargins;
    private ColorModel colorModel = ColorModel.COLOR;
    private DuplexMode duplexMode = DuplexMode.SIMPLEX;
    private PaperSize paperSize = PaperSize.DEFAULT;
    /**
     * Always a list owned by this object, because setPageRanges copies its argument and
     * getPageRanges returns a copy.
     */
    private List<PageRange> pageRanges = new ArrayList<PageRange>();

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName == null ? "" : printerName;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isPrintBackgrounds() {
        return printBackgrounds;
    }

    public void setPrintBackgrounds(boolean printBackgrounds) {
        this.printBackgrounds = printBackgrounds;
    }

    public boolean isDisplayHeaderFooter() {
        return displayHeaderFooter;
    }

    public void setDisplayHeaderFooter(boolean displayHeaderFooter) {
        this.displayHeaderFooter = displayHeaderFooter;
    }

    public int getCopies() {
        return copies;
    }

    /**
     * @throws IllegalArgumentException if copies is less than 1
     */
    public void setCopies(int copies) {
        // 0 and negative values throw, so setCopies(0) fails and setCopies(1) is accepted.
        if (copies < 1) {
            throw new IllegalArgumentException("The copies parameter must be at least 1.");
        }
        this.copies = copies;
    }

    public PageMargins getPageMargins() {
        return pageMargins;
    }

    public void setPageMargins(PageMargins pageMargins) {
        this.pageMargins = pageMargins;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public void setColorModel(ColorModel colorModel) {
        // The colour model, duplex mode and paper size setters reject null instead of falling back
        // to a default, unlike setPrinterName and setPageRanges.
        if (colorModel == null) {
            throw new IllegalArgumentException("The colorModel parameter cannot be null.");
        }
        this.colorModel = colorModel;
    }

    public DuplexMode getDuplexMode() {
        return duplexMode;
    }

    public void setDuplexMode(DuplexMode duplexMode) {
        if (duplexMode == null) {
            throw new IllegalArgumentException("The duplexMode parameter cannot be null.");
        }
        this.duplexMode = duplexMode;
    }

    public PaperSize getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(PaperSize paperSize) {
        if (paperSize == null) {
            throw new IllegalArgumentException("The paperSize parameter cannot be null.");
        }
        this.paperSize = paperSize;
    }

    public List<PageRange> getPageRanges() {
        // Editing the returned list does not change the settings; call setPageRanges to change
        // them.
        return new ArrayList<PageRange>(pageRanges);
    }

    public void setPageRanges(List<PageRange> pageRanges) {
        // Null becomes an empty list, meaning all pages. A given list is copied, so adding
        // PageRange(1, 2) to it afterwards does not reach these settings. The PageRange objects
        // themselves are shared, but they have no setters.
        this.pageRanges = pageRanges == null ? new ArrayList<PageRange>() : new ArrayList<PageRange>(pageRanges);
    }
}
