/*
 * Carries the tooltip text as one String, set by the constructor and read through getTooltipText,
 * with no setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the tooltip text to show; null or empty removes the tooltip.
 */
public class OnTooltipChangeMessage extends DataMessage {

    /**
     * Passed through unchanged, so readers must handle both null and empty.
     */
    @MessageField
    private String tooltipText;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnTooltipChangeMessage(int uid) {
        super(uid);
    }

    public OnTooltipChangeMessage(int uid, String tooltipText) {
        super(uid);
        this.tooltipText = tooltipText;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * null prints as 'null' and empty as '', so the log shows which of the two arrived.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnTooltipChangeMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", tooltipText='").append(tooltipText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
