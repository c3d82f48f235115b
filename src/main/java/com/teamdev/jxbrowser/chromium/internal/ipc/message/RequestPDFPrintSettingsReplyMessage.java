/*
 * Holds the output file path and layout choices for printing to PDF, tagged with the requestId it
 * answers. Every value is fixed by the full constructor and read through getters. There are no
 * setters, so a reply must be built complete in one call. The uid-only constructor leaves every
 * field, cancel included, at 0, false or null.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Answers OnRequestPDFPrintSettings with the file to write and the settings to use.
 */
public class RequestPDFPrintSettingsReplyMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private String filePath;
    /**
     * A raw int; neither it nor the custom margins below are range-checked in this class.
     */
    @MessageField
    private int marginType;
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
    private boolean cancel;

    public RequestPDFPrintSettingsReplyMessage(int uid) {
        super(uid);
    }

    /**
     * Ten values after uid. The four custom margins run left, right, top, bottom as adjacent ints,
     * and landscape, printBackgrounds and cancel sit next to each other as booleans. A misordered
     * argument compiles and shifts values silently.
     */
    public RequestPDFPrintSettingsReplyMessage(int uid, int requestId, String filePath,
            int marginType, int customMarginLeft, int customMarginRight, int customMarginTop,
            int customMarginBottom, boolean landscape, boolean printBackgrounds, boolean cancel) {
        super(uid);
        this.requestId = requestId;
        this.filePath = filePath;
        this.marginType = marginType;
        this.customMarginLeft = customMarginLeft;
        this.customMarginRight = customMarginRight;
        this.customMarginTop = customMarginTop;
        this.customMarginBottom = customMarginBottom;
        this.landscape = landscape;
        this.printBackgrounds = printBackgrounds;
        this.cancel = cancel;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getFilePath() {
        return filePath;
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

    public boolean isCancel() {
        return cancel;
    }

    /**
     * Prints every field in declaration order, including printBackgrounds, so one log line shows
     * the whole reply. filePath is quoted and prints 'null' when unset.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestPDFPrintSettingsReplyMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", marginType=").append(marginType);
        sb.append(", customMarginLeft=").append(customMarginLeft);
        sb.append(", customMarginRight=").append(customMarginRight);
        sb.append(", customMarginTop=").append(customMarginTop);
        sb.append(", customMarginBottom=").append(customMarginBottom);
        sb.append(", landscape=").append(landscape);
        sb.append(", printBackgrounds=").append(printBackgrounds);
        sb.append(", cancel=").append(cancel);
        sb.append('}');
        return sb.toString();
    }
}
