/*
 * frameId names the frame and is set only by the full constructor, with no getter; selectedText
 * carries the answer through setSelectedText. A uid-only message asks about frameId 0 and has
 * selectedText null until it is filled.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the selected text of a frame.
 */
public class GetSelectedTextMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private String selectedText;

    public GetSelectedTextMessage(int uid) {
        super(uid);
    }

    /**
     * Takes the text as well, so one constructor builds either a request with null text or a full
     * reply.
     */
    public GetSelectedTextMessage(int uid, long frameId, String selectedText) {
        super(uid);
        this.frameId = frameId;
        this.selectedText = selectedText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetSelectedTextMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", selectedText='").append(selectedText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
