/*
 * frameId is set only through the full constructor and has no getter, while setDocumentPtr fills
 * documentPtr with the answer. A uid-only message has frameId 0 and documentPtr 0, so an
 * unanswered message reads the same as a frame with no document.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the document of a frame; a zero pointer means there is none.
 */
public class GetDocumentMessage extends DataMessage {

    @MessageField
    private long frameId;
    @MessageField
    private long documentPtr;

    public GetDocumentMessage(int uid) {
        super(uid);
    }

    public GetDocumentMessage(int uid, long frameId, long documentPtr) {
        super(uid);
        this.frameId = frameId;
        this.documentPtr = documentPtr;
    }

    public long getDocumentPtr() {
        return documentPtr;
    }

    public void setDocumentPtr(long documentPtr) {
        this.documentPtr = documentPtr;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetDocumentMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", documentPtr=").append(documentPtr);
        sb.append('}');
        return sb.toString();
    }
}
