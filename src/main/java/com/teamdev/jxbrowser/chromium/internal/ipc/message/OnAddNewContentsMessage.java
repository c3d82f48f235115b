/*
 * Engine-to-library report of a new popup's contents, read through two getters. No method here
 * changes channelId or initialBounds after construction.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/**
 * Tells that the engine has created the contents of a popup: the id of its new Browser channel
 * and the bounds the page asked for.
 */
public class OnAddNewContentsMessage extends DataMessage {

    @MessageField
    private int channelId;
    /**
     * A java.awt.Rectangle holding x, y, width and height. The getter returns the stored object
     * itself, so changes made to it show in this message.
     */
    @MessageField
    private Rectangle initialBounds;

    /**
     * Leaves every field at its Java default.
     */
    public OnAddNewContentsMessage(int uid) {
        super(uid);
    }

    public OnAddNewContentsMessage(int uid, int channelId, Rectangle initialBounds) {
        super(uid);
        this.channelId = channelId;
        this.initialBounds = initialBounds;
    }

    public int getChannelId() {
        return channelId;
    }

    public Rectangle getInitialBounds() {
        return initialBounds;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnAddNewContentsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", channelId=").append(channelId);
        sb.append(", initialBounds=").append(initialBounds);
        sb.append('}');
        return sb.toString();
    }
}
