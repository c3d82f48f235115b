/*
 * A uid-only request whose title starts null and is filled through setTitle; toString prints it
 * between quotes, where null appears as 'null'.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the title of the current page.
 */
public class GetTitleMessage extends DataMessage {

    @MessageField
    private String title;

    public GetTitleMessage(int uid) {
        super(uid);
    }

    /**
     * Returns null until setTitle has run.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetTitleMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
