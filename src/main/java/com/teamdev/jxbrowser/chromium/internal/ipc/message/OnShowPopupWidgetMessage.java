/*
 * Carries a channel id and a java.awt.Rectangle for a popup; both are set by the constructor and
 * read through getters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/**
 * Tells that a popup widget is shown on the Browser channel with the given id, at popupBounds.
 */
public class OnShowPopupWidgetMessage extends DataMessage {

    @MessageField
    private int channelId;
    /**
     * The Rectangle passed to the constructor is stored as is, and getPopupBounds returns that
     * same object. A change made to it by either side therefore shows through the message.
     */
    @MessageField
    private Rectangle popupBounds;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnShowPopupWidgetMessage(int uid) {
        super(uid);
    }

    public OnShowPopupWidgetMessage(int uid, int channelId, Rectangle popupBounds) {
        super(uid);
        this.channelId = channelId;
        this.popupBounds = popupBounds;
    }

    public int getChannelId() {
        return channelId;
    }

    public Rectangle getPopupBounds() {
        return popupBounds;
    }

    /**
     * The bounds go through Rectangle.toString, giving for example
     * java.awt.Rectangle[x=10,y=20,width=300,height=200], or null when unset.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnShowPopupWidgetMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", channelId=").append(channelId);
        sb.append(", popupBounds=").append(popupBounds);
        sb.append('}');
        return sb.toString();
    }
}
