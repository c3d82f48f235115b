/*
 * Reports, in one direction only, a line a page wrote to its console. The full constructor fixes
 * the level, text, line number and source, and handlers only read them through the getters, since
 * there are no setters. toString prints the two strings quoted and the two ints as plain numbers.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * A message a page wrote to the console, with its level code, line number and source.
 */
public class OnConsoleMessage extends DataMessage {

    @MessageField
    private int level;
    @MessageField
    private String message;
    @MessageField
    private int lineNumber;
    @MessageField
    private String sourceId;

    /**
     * Leaves every field at its Java default.
     */
    public OnConsoleMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order: level and lineNumber are both ints, so the compiler cannot
     * catch a swap between them.
     */
    public OnConsoleMessage(int uid, int level, String message, int lineNumber, String sourceId) {
        super(uid);
        this.level = level;
        this.message = message;
        this.lineNumber = lineNumber;
        this.sourceId = sourceId;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnConsoleMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", level=").append(level);
        // The message text is appended as is, with no escaping. A text holding a quote character
        // or a line break is printed raw inside the quotes.
        sb.append(", message='").append(message).append('\'');
        sb.append(", lineNumber=").append(lineNumber);
        sb.append(", sourceId='").append(sourceId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
