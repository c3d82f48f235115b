/*
 * Carries the three int results of a finished search. They are set once through the full
 * constructor and only read afterwards, since the class has no setters; toString prints them after
 * the type and uid that DataMessage supplies.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * The result of a text search for a request: the number of matches and the active match.
 */
public class OnSearchCompleteMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private int numberOfMatches;
    @MessageField
    private int currentMatch;

    /**
     * Leaves every field at its Java default.
     */
    public OnSearchCompleteMessage(int uid) {
        super(uid);
    }

    /**
     * All three values are ints, so swapping numberOfMatches and currentMatch still compiles;
     * callers must keep this order.
     */
    public OnSearchCompleteMessage(int uid, int requestId, int numberOfMatches, int currentMatch) {
        super(uid);
        this.requestId = requestId;
        this.numberOfMatches = numberOfMatches;
        this.currentMatch = currentMatch;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getNumberOfMatches() {
        return numberOfMatches;
    }

    public int getCurrentMatch() {
        return currentMatch;
    }

    /**
     * For requestId 7 with 3 matches and current match 1, the text ends with "requestId=7,
     * numberOfMatches=3, currentMatch=1}".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnSearchCompleteMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", numberOfMatches=").append(numberOfMatches);
        sb.append(", currentMatch=").append(currentMatch);
        sb.append('}');
        return sb.toString();
    }
}
