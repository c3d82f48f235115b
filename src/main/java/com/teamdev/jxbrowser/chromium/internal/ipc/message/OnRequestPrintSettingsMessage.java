/*
 * Carries the engine's current print settings for one request. These cover the target device name,
 * a margin type and six custom margins, orientation and backgrounds, copies, color model and
 * duplex mode, header and footer display, and page ranges. The library reads them through getters
 * only, and its answer travels as a separate RequestPrintSettingsReplyMessage, since no field here
 * has a setter. Compared with the PDF variant, it adds the device, the header and footer margins,
 * copies, color, duplex, the header-footer flag and ranges.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for print settings, starting from the engine's current ones; the answer goes back as a
 * {@link RequestPrintSettingsReplyMessage} with the same request id.
 */
public class OnRequestPrintSettingsMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private String deviceName;
    /**
     * marginType, colorModel and duplexMode are raw ints with no named values in this class, so
     * their meaning comes from the code that reads them.
     */
    @MessageField
    private int marginType;
    /**
     * The six custom margins sit in the order header, footer, left, right, top, bottom, and the
     * constructor takes them in that same order.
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
    /**
     * landscape and printBackgrounds match the two flags of OnRequestPDFPrintSettingsMessage and
     * default to false.
     */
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
     * ranges is a single String that nothing here parses. Because deviceName is also a String,
     * passing one in place of the other compiles without error.
     */
    @MessageField
    private String ranges;

    /**
     * Leaves every field at its Java default.
     */
    public OnRequestPrintSettingsMessage(int uid) {
        super(uid);
    }

    /**
     * The sixteen arguments after uid follow field order exactly. Neighbouring ints such as the
     * six margins, or copies, colorModel and duplexMode, can be swapped without a compile error,
     * so callers must keep this order.
     */
    public OnRequestPrintSettingsMessage(int uid, int requestId, String deviceName, int marginType,
                                         int customMarginHeader, int customMarginFooter,
                                         int customMarginLeft, int customMarginRight,
                                         int customMarginTop, int customMarginBottom,
                                         boolean landscape, boolean printBackgrounds, int copies,
                                         int colorModel, int duplexMode,
                                         boolean displayHeaderFooter, String ranges) {
        super(uid);
        this.requestId = requestId;
        this.deviceName = deviceName;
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
    }

    public int getRequestId() {
        return requestId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getMarginType() {
        return marginType;
    }

    public int getCustomMarginHeader() {
        return customMarginHeader;
    }

    public int getCustomMarginFooter() {
        return customMarginFooter;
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

    public int getCopies() {
        return copies;
    }

    public int getColorModel() {
        return colorModel;
    }

    public int getDuplexMode() {
        return duplexMode;
    }

    public boolean isDisplayHeaderFooter() {
        return displayHeaderFooter;
    }

    public String getRanges() {
        return ranges;
    }

    @Override
    public String toString() {
        // The two String fields, deviceName and ranges, print quoted. For example, an empty ranges
        // prints ranges='' while a null one prints ranges='null'.
        final StringBuilder sb = new StringBuilder("OnRequestPrintSettingsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", deviceName='").append(deviceName).append('\'');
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
        sb.append('}');
        return sb.toString();
    }
}
