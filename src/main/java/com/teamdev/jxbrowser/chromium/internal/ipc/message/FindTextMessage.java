/*
 * Search request with a request id, the query text and three flags, serialized by DataMessage in
 * field order; it never carries the search outcome itself.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Starts or continues a text search; the outcome comes back in OnSearchComplete with
 * the same request id.
 */
public class FindTextMessage extends DataMessage {

    /**
     * Written first as 4 bytes; with text "ab" the data part is 4 + (4 + 2) + 1 + 1 + 1 = 13
     * bytes.
     */
    @MessageField
    private int requestId;
    @MessageField
    private String text;
    @MessageField
    private boolean forward;
    @MessageField
    private boolean matchCase;
    /**
     * No getter is declared for findNext; it is read only through serialization and toString.
     */
    @MessageField
    private boolean findNext;

    /**
     * For deserialize: text is null and all flags are false until they are filled.
     */
    public FindTextMessage(int uid) {
        super(uid);
    }

    public FindTextMessage(int uid, int requestId, String text, boolean forward, boolean matchCase,
            boolean findNext) {
        super(uid);
        this.requestId = requestId;
        this.text = text;
        this.forward = forward;
        this.matchCase = matchCase;
        this.findNext = findNext;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getText() {
        return text;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isMatchCase() {
        return matchCase;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FindTextMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        // The text is quoted; a null prints as null.
        sb.append(", text='").append(text).append('\'');
        sb.append(", forward=").append(forward);
        sb.append(", matchCase=").append(matchCase);
        sb.append(", findNext=").append(findNext);
        sb.append('}');
        return sb.toString();
    }
}
