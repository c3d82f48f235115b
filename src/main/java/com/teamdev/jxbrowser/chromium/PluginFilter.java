/*
 * Single-method callback that answers whether pages may use a given plugin.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Decides which plugins pages may use.
 *
 * @see PluginManager#setPluginFilter(PluginFilter)
 */
public interface PluginFilter {

    boolean isPluginAllowed(PluginInfo pluginInfo);
}
