/*
 * getPluginsInfo posts a fresh request on every call and parses the reply with PluginInfoParser,
 * so nothing is cached. The filter is only stored here. Its setter and getter share one volatile
 * field, so a filter set on one thread is seen by a reader on another.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PluginFilter;
import com.teamdev.jxbrowser.chromium.PluginInfo;
import com.teamdev.jxbrowser.chromium.PluginManager;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetPluginsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.util.List;

/**
 * Asks the engine for its plugins over the browser channel and keeps the plugin filter that the
 * browser consults when a page asks for a plugin.
 */
public final class PluginManagerImpl implements PluginManager {

    private final Channel channel;
    private volatile PluginFilter pluginFilter;

    public PluginManagerImpl(Channel channel) {
        this.channel = channel;
    }

    @Override
    public List<PluginInfo> getPluginsInfo() {
        // The reply arrives as a GetPluginsMessage whose plugin text holds one plugin per line;
        // lines that do not parse are skipped.
        GetPluginsMessage message = channel.post(
                new GetPluginsMessage(MessageUIDGenerator.generate(), ""));
        return PluginInfoParser.parsePluginsInfo(message.getPlugins());
    }

    @Override
    public void setPluginFilter(PluginFilter pluginFilter) {
        // No check is made, so null is stored as given.
        this.pluginFilter = pluginFilter;
    }

    @Override
    public PluginFilter getPluginFilter() {
        return pluginFilter;
    }
}
