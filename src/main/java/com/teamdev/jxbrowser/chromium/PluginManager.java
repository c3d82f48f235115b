/*
 * Per-browser access to the engine's plugin list and to the filter that is consulted for each
 * plugin. The filter is read back through getPluginFilter.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.List;

/**
 * Lists a browser's plugins and holds the filter that decides which ones pages may use.
 *
 * @see Browser#getPluginManager()
 */
public interface PluginManager {

    List<PluginInfo> getPluginsInfo();

    /**
     * Sets the filter; {@code null} allows every plugin.
     */
    void setPluginFilter(PluginFilter pluginFilter);

    PluginFilter getPluginFilter();
}
