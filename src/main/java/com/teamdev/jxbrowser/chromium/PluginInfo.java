/*
 * Immutable description of one plugin: its name, path, version, description and MIME types. The
 * MIME type list is copied both when stored and when returned, so neither the caller's list nor a
 * returned list can change the stored one.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin the engine knows of.
 */
public final class PluginInfo {

    private final String name;
    private final String path;
    private final String version;
    private final String description;
    private final List<String> mimeTypes;

    public PluginInfo(String name, String path, String version, String description,
            List<String> mimeTypes) {
        this.name = name;
        this.path = path;
        this.version = version;
        this.description = description;
        // A null list throws NullPointerException here; this is the only check made.
        this.mimeTypes = new ArrayList<String>(mimeTypes);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the MIME types the plugin handles.
     */
    public List<String> getMimeTypes() {
        return new ArrayList<String>(mimeTypes);
    }
}
