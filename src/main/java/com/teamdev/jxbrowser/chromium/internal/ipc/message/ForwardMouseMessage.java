/*
 * Holds one mouse event in eleven @MessageField fields that only the full constructor sets; with
 * no setters, a uid-only message keeps every field at 0. Getters exist for eventType, x, y, button
 * and modifiers. Within this class, the screen and absolute coordinates, clickCount and timeStamp
 * appear only in toString.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Forwards a mouse event to the view. eventType is the native event type.
 */
public class ForwardMouseMessage extends DataMessage {

    @MessageField
    private int eventType;
    @MessageField
    private int x;
    @MessageField
    private int y;
    @MessageField
    private int screenX;
    @MessageField
    private int screenY;
    @MessageField
    private int xAbsolute;
    @MessageField
    private int yAbsolute;
    @MessageField
    private int button;
    @MessageField
    private int clickCount;
    /**
     * timeStamp is the one long field, so the constructor takes it as a long while every other
     * number is an int.
     */
    @MessageField
    private long timeStamp;
    @MessageField
    private int modifiers;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public ForwardMouseMessage(int uid) {
        super(uid);
    }

    /**
     * Nine of the parameters are ints in a fixed order (x, y, then screenX, screenY, then
     * xAbsolute, yAbsolute); mixing up two pairs compiles without error, so callers must follow
     * this order.
     */
    public ForwardMouseMessage(int uid, int eventType, int x, int y, int screenX, int screenY,
                               int xAbsolute, int yAbsolute, int button, int clickCount,
                               long timeStamp, int modifiers) {
        super(uid);
        this.eventType = eventType;
        this.x = x;
        this.y = y;
        this.screenX = screenX;
        this.screenY = screenY;
        this.xAbsolute = xAbsolute;
        this.yAbsolute = yAbsolute;
        this.button = button;
        this.clickCount = clickCount;
        this.timeStamp = timeStamp;
        this.modifiers = modifiers;
    }

    public int getEventType() {
        return eventType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButton() {
        return button;
    }

    public int getModifiers() {
        return modifiers;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order after the DataMessage type and uid.
        final StringBuilder sb = new StringBuilder("ForwardMouseMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", eventType=").append(eventType);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", screenX=").append(screenX);
        sb.append(", screenY=").append(screenY);
        sb.append(", xAbsolute=").append(xAbsolute);
        sb.append(", yAbsolute=").append(yAbsolute);
        sb.append(", button=").append(button);
        sb.append(", clickCount=").append(clickCount);
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", modifiers=").append(modifiers);
        sb.append('}');
        return sb.toString();
    }
}
