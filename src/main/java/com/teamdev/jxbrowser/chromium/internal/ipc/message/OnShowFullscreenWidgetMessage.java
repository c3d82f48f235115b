/*
 * Carries a single channel id, set by the full constructor and read through getChannelId; there is
 * no setter. Built with only a uid, channelId is 0.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a fullscreen widget is shown on the Browser channel with the given id.
 */
public class OnShowFullscreenWidgetMessage extends DataMessage {

    @MessageField
    private int channelId;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnShowFullscreenWidgetMessage(int uid) {
        super(uid);
    }

    public OnShowFullscreenWidgetMessage(int uid, int channelId) {
        super(uid);
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * For channel 5 the text ends with ", channelId=5}".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnShowFullscreenWidgetMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", channelId=").append(channelId);
        sb.append('}');
        return sb.toString();
    }
}
