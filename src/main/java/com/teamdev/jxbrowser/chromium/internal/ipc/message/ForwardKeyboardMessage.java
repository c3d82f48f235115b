/*
 * Holds one keyboard event in six @MessageField fields that only the full constructor sets. There
 * are no setters, so a message built from a uid alone keeps 0, false and the zero char. Getters
 * cover eventType, keyCode, character and modifiers; within this class, systemKey and scanCode are
 * read only in toString.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Forwards a key event to the view. eventType is the native event type.
 */
public class ForwardKeyboardMessage extends DataMessage {

    @MessageField
    private int eventType;
    @MessageField
    private int keyCode;
    @MessageField
    private boolean systemKey;
    @MessageField
    private char character;
    @MessageField
    private long scanCode;
    @MessageField
    private int modifiers;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public ForwardKeyboardMessage(int uid) {
        super(uid);
    }

    /**
     * Copies each argument unchanged, with no range checks; eventType, keyCode and modifiers are
     * all ints, so swapping two of them still compiles.
     */
    public ForwardKeyboardMessage(int uid, int eventType, int keyCode, boolean systemKey,
                                  char character, long scanCode, int modifiers) {
        super(uid);
        this.eventType = eventType;
        this.keyCode = keyCode;
        this.systemKey = systemKey;
        this.character = character;
        this.scanCode = scanCode;
        this.modifiers = modifiers;
    }

    public int getEventType() {
        return eventType;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public char getCharacter() {
        return character;
    }

    public int getModifiers() {
        return modifiers;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ForwardKeyboardMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", eventType=").append(eventType);
        sb.append(", keyCode=").append(keyCode);
        sb.append(", systemKey=").append(systemKey);
        // The character sits between quotes so a space stays visible; the zero char left by the
        // uid-only constructor prints as an invisible character between them.
        sb.append(", character='").append(character).append('\'');
        sb.append(", scanCode=").append(scanCode);
        sb.append(", modifiers=").append(modifiers);
        sb.append('}');
        return sb.toString();
    }
}
