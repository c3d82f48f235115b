/*
 * Carries the engine's greeting as one string field, which the library reads whole through
 * getMessage. Nothing here parses the cid, bid and type parts, so whoever reads the text must
 * split them.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * The first message the engine sends on every socket: its text is
 * {@code cid:<channel id>,bid:<browser id>,type:<channel type>}.
 */
public class OnHelloMessage extends DataMessage {

    @MessageField
    private String message;

    /**
     * Leaves every field at its Java default.
     */
    public OnHelloMessage(int uid) {
        super(uid);
    }

    public OnHelloMessage(int uid, String message) {
        super(uid);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnHelloMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // A null message prints as message='null', because StringBuilder appends the text null for
        // a null String.
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
