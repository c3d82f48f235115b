/*
 * Asks about one plugin and takes the answer on the same object. The handler reads
 * pluginRepresentation, sets the flag through setAvailable, and the object goes back with the flag
 * changed.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a plugin may run; the library answers in place with the available flag.
 */
public class OnRequestPluginStateMessage extends DataMessage {

    @MessageField
    private String pluginRepresentation;
    /**
     * Starts false under the uid-only constructor, so a message returned without a call to
     * setAvailable reads as not available.
     */
    @MessageField
    private boolean available;

    /**
     * Leaves every field at its Java default.
     */
    public OnRequestPluginStateMessage(int uid) {
        super(uid);
    }

    public OnRequestPluginStateMessage(int uid, String pluginRepresentation, boolean available) {
        super(uid);
        this.pluginRepresentation = pluginRepresentation;
        this.available = available;
    }

    public String getPluginRepresentation() {
        return pluginRepresentation;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnRequestPluginStateMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // pluginRepresentation is the one quoted value, so null prints as
        // pluginRepresentation='null'.
        sb.append(", pluginRepresentation='").append(pluginRepresentation).append('\'');
        sb.append(", available=").append(available);
        sb.append('}');
        return sb.toString();
    }
}
