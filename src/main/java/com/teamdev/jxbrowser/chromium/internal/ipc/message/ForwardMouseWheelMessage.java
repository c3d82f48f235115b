/*
 * Holds one mouse wheel event in thirteen @MessageField fields that only the full constructor
 * sets. wheelDelta is the only one with a getter, and a uid-only message keeps all fields at 0 or
 * false. The field and parameter order puts xAbsolute and yAbsolute before x and y, the reverse of
 * ForwardMouseMessage.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Forwards a mouse wheel event to the view. wheelDelta is the number of lines to scroll (its
 * sign is direction) and pixelsPerLine the height of one line.
 */
public class ForwardMouseWheelMessage extends DataMessage {

    @MessageField
    private int xAbsolute;
    @MessageField
    private int yAbsolute;
    @MessageField
    private int x;
    @MessageField
    private int y;
    @MessageField
    private int screenX;
    @MessageField
    private int screenY;
    @MessageField
    private int button;
    @MessageField
    private int direction;
    /**
     * Combined with pixelsPerLine it gives a pixel distance: wheelDelta -3 with pixelsPerLine 16
     * spans 48 pixels, and the minus sign gives the direction.
     */
    @MessageField
    private int wheelDelta;
    @MessageField
    private long timeStamp;
    @MessageField
    private int modifiers;
    /**
     * shiftPressed is a separate boolean beside the modifiers int; the constructor stores both as
     * given without relating them.
     */
    @MessageField
    private boolean shiftPressed;
    @MessageField
    private int pixelsPerLine;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public ForwardMouseWheelMessage(int uid) {
        super(uid);
    }

    /**
     * Eleven parameters are ints in a fixed order. A call copied from ForwardMouseMessage, with x
     * and y first, would swap the coordinates silently, since both orders compile.
     */
    public ForwardMouseWheelMessage(int uid, int xAbsolute, int yAbsolute, int x, int y,
                                    int screenX, int screenY, int button, int direction,
                                    int wheelDelta, long timeStamp, int modifiers,
                                    boolean shiftPressed, int pixelsPerLine) {
        super(uid);
        this.xAbsolute = xAbsolute;
        this.yAbsolute = yAbsolute;
        this.x = x;
        this.y = y;
        this.screenX = screenX;
        this.screenY = screenY;
        this.button = button;
        this.direction = direction;
        this.wheelDelta = wheelDelta;
        this.timeStamp = timeStamp;
        this.modifiers = modifiers;
        this.shiftPressed = shiftPressed;
        this.pixelsPerLine = pixelsPerLine;
    }

    public int getWheelDelta() {
        return wheelDelta;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order after the type and uid.
        final StringBuilder sb = new StringBuilder("ForwardMouseWheelMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", xAbsolute=").append(xAbsolute);
        sb.append(", yAbsolute=").append(yAbsolute);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", screenX=").append(screenX);
        sb.append(", screenY=").append(screenY);
        sb.append(", button=").append(button);
        sb.append(", direction=").append(direction);
        sb.append(", wheelDelta=").append(wheelDelta);
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", modifiers=").append(modifiers);
        sb.append(", shiftPressed=").append(shiftPressed);
        sb.append(", pixelsPerLine=").append(pixelsPerLine);
        sb.append('}');
        return sb.toString();
    }
}
