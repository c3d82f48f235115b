/*
 * Carries one alive flag that starts false and changes only through setAlive, so an answer reads
 * true only if the replying side set it.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the browser is still alive.
 */
public class PingMessage extends DataMessage {

    @MessageField
    private boolean alive;

    public PingMessage(int uid) {
        super(uid);
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    /**
     * Prints alive=true or alive=false after the type and uid.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PingMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", alive=").append(alive);
        sb.append('}');
        return sb.toString();
    }
}
