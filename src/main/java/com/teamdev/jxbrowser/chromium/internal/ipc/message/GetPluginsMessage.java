/*
 * plugins stays null in a request and is filled by setPlugins or the two-argument constructor. A
 * value with three lines therefore lists three plugins.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine for the plugins it knows of. The engine answers with plugins filled in: one
 * plugin per line ("\n"), each in the format of
 * {@link com.teamdev.jxbrowser.chromium.internal.PluginInfoParser}.
 */
public class GetPluginsMessage extends DataMessage {

    @MessageField
    private String plugins;

    public GetPluginsMessage(int uid) {
        super(uid);
    }

    /**
     * Builds a reply with the list already in place.
     */
    public GetPluginsMessage(int uid, String plugins) {
        super(uid);
        this.plugins = plugins;
    }

    public String getPlugins() {
        return plugins;
    }

    public void setPlugins(String plugins) {
        this.plugins = plugins;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetPluginsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // The list is printed raw, so its newlines split one log entry over several lines.
        sb.append(", plugins='").append(plugins).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
