/*
 * Carries the page title as one String, set by the constructor and read through getTitle; no
 * method in the class changes it later.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that the title of the page changed.
 */
public class OnTitleChangeMessage extends DataMessage {

    @MessageField
    private String title;

    /**
     * Leaves every field at its Java default.
     */
    public OnTitleChangeMessage(int uid) {
        super(uid);
    }

    public OnTitleChangeMessage(int uid, String title) {
        super(uid);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A title containing a single quote is not escaped, so the printed quotes may look unbalanced.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnTitleChangeMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
