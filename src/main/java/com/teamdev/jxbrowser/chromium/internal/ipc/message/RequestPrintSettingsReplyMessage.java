/*
 * Holds the full set of print choices, tagged with the requestId it answers: printer, margins,
 * orientation, backgrounds, copies, color and duplex modes, header and footer, page ranges and
 * paper size, plus a cancel flag. All nineteen values are set through the constructor that takes
 * them all and read through getters; no method changes them after construction. The uid-only
 * constructor leaves every field at its default: cancel is false, copies and paper size are 0, and
 * printerName and ranges are null.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Answers OnRequestPrintSettings with the settings to print with, or cancel.
 */
public class RequestPrintSettingsReplyMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private String printerName;
    @MessageField
    private int marginType;
    /**
     * Six int margins start here: header and footer, then left, right, top and bottom.
     */
    @MessageField
    private int customMarginHeader;
    @MessageField
    private int customMarginFooter;
    @MessageField
    private int customMarginLeft;
    @MessageField
    private int customMarginRight;
    @MessageField
    private int customMarginTop;
    @MessageField
    private int customMarginBottom;
    @MessageField
    private boolean landscape;
    @MessageField
    private boolean printBackgrounds;
    @MessageField
    private int copies;
    @MessageField
    private int colorModel;
    @MessageField
    private int duplexMode;
    @MessageField
    private boolean displayHeaderFooter;
    /**
     * A single String whose format is neither checked nor parsed in this class.
     */
    @MessageField
    private String ranges;
    /**
     * paperWidth and paperHeight are ints with no unit or range enforced by this class.
     */
    @MessageField
    private int paperWidth;
    @MessageField
    private int paperHeight;
    @MessageField
    private boolean cancel;

    public RequestPrintSettingsReplyMessage(int uid) {
        super(uid);
    }

    /**
     * Twenty positional arguments with long runs of the same type, above all the six adjacent
     * margin ints and the copies, colorModel and duplexMode ints. A misplaced argument compiles
     * and moves a value into the wrong setting, so callers must match this order exactly.
     */
    public RequestPrintSettingsReplyMessage(int uid, int requestId, String printerName,
            int marginType, int customMarginHeader, int customMarginFooter, int customMarginLeft,
            int customMarginRight, int customMarginTop, int customMarginBottom, boolean landscape,
            boolean printBackgrounds, int copies, int colorModel, int duplexMode,
            boolean displayHeaderFooter, String ranges, int paperWidth, int paperHeight,
            boolean cancel) {
        super(uid);
        this.requestId = requestId;
        this.printerName = printerName;
        this.marginType = marginType;
        this.customMarginHeader = customMarginHeader;
        this.customMarginFooter = customMarginFooter;
        this.customMarginLeft = customMarginLeft;
        this.customMarginRight = customMarginRight;
        this.customMarginTop = customMarginTop;
        this.customMarginBottom = customMarginBottom;
        this.landscape = landscape;
        this.printBackgrounds = printBackgrounds;
        this.copies = copies;
        this.colorModel = colorModel;
        this.duplexMode = duplexMode;
        this.displayHeaderFooter = displayHeaderFooter;
        this.ranges = ranges;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        this.cancel = cancel;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getMarginType() {
        return marginType;
    }

    public int getCustomMarginLeft() {
        return customMarginLeft;
    }

    public int getCustomMarginRight() {
        return customMarginRight;
    }

    public int getCustomMarginTop() {
        return customMarginTop;
    }

    public int getCustomMarginBottom() {
        return customMarginBottom;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public int getCopies() {
        return copies;
    }

    public String getRanges() {
        return ranges;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * Lists all nineteen fields in declaration order. printerName and ranges are quoted and print
     * 'null' when unset. For 2 copies and ranges "1-3", the text holds ", copies=2," and later ",
     * ranges='1-3',".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestPrintSettingsReplyMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", printerName='").append(printerName).append('\'');
        sb.append(", marginType=").append(marginType);
        sb.append(", customMarginHeader=").append(customMarginHeader);
        sb.append(", customMarginFooter=").append(customMarginFooter);
        sb.append(", customMarginLeft=").append(customMarginLeft);
        sb.append(", customMarginRight=").append(customMarginRight);
        sb.append(", customMarginTop=").append(customMarginTop);
        sb.append(", customMarginBottom=").append(customMarginBottom);
        sb.append(", landscape=").append(landscape);
        sb.append(", printBackgrounds=").append(printBackgrounds);
        sb.append(", copies=").append(copies);
        sb.append(", colorModel=").append(colorModel);
        sb.append(", duplexMode=").append(duplexMode);
        sb.append(", displayHeaderFooter=").append(displayHeaderFooter);
        sb.append(", ranges='").append(ranges).append('\'');
        sb.append(", paperWidth=").append(paperWidth);
        sb.append(", paperHeight=").append(paperHeight);
        sb.append(", cancel=").append(cancel);
        sb.append('}');
        return sb.toString();
    }
}
