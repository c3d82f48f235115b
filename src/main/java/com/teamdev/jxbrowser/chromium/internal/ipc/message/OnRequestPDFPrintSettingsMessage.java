/*
 * Carries the engine's proposed settings for one print to PDF: a margin type and four custom
 * margins, orientation and background printing, keyed by requestId. The library reads them through
 * getters only. Unlike the plugin-state and function-call messages, nothing here changes in place,
 * because the class has no setters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the settings of a print to PDF; the answer goes back as a
 * {@link RequestPDFPrintSettingsReplyMessage} with the same request id.
 */
public class OnRequestPDFPrintSettingsMessage extends DataMessage {

    @MessageField
    private int requestId;
    /**
     * marginType is a raw int with no named values in this class. The four custom margins beside
     * it come in the order left, right, top, bottom.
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

    /**
     * Leaves every field at its Java default.
     */
    public OnRequestPDFPrintSettingsMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order, so the four margin ints come left, right, top, bottom, which
     * is not the CSS order top, right, bottom, left. A call written in CSS order still compiles
     * but puts each margin on the wrong side.
     */
    public OnRequestPDFPrintSettingsMessage(int uid, int requestId, int marginType,
                                            int customMarginLeft, int customMarginRight,
                                            int customMarginTop, int customMarginBottom,
                                            boolean landscape, boolean printBackgrounds) {
        super(uid);
        this.requestId = requestId;
        this.marginType = marginType;
        this.customMarginLeft = customMarginLeft;
        this.customMarginRight = customMarginRight;
        this.customMarginTop = customMarginTop;
        this.customMarginBottom = customMarginBottom;
        this.landscape = landscape;
        this.printBackgrounds = printBackgrounds;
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

    public boolean isPrintBackgrounds() {
        return printBackgrounds;
    }

    @Override
    public String toString() {
        // Every field prints unquoted because none is a String. A message from the uid-only
        // constructor shows all ints as 0 and both flags as false.
        final StringBuilder sb = new StringBuilder("OnRequestPDFPrintSettingsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", marginType=").append(marginType);
        sb.append(", customMarginLeft=").append(customMarginLeft);
        sb.append(", customMarginRight=").append(customMarginRight);
        sb.append(", customMarginTop=").append(customMarginTop);
        sb.append(", customMarginBottom=").append(customMarginBottom);
        sb.append(", landscape=").append(landscape);
        sb.append(", printBackgrounds=").append(printBackgrounds);
        sb.append('}');
        return sb.toString();
    }
}
