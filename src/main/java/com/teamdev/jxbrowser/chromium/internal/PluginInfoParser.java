/*
 * parsePluginsInfo splits the text into lines and passes each to parsePluginInfo, which either
 * builds a PluginInfo or returns null. Nulls are dropped, so bad lines never reach the result.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads plugin descriptions as the engine sends them: one plugin per line, five fields separated
 * by ';' in the order name;description;version;path;mimeTypes, where mimeTypes is a
 * comma-separated list (may be empty), e.g.
 * "Viewer;Shows documents;1.0;/usr/lib/viewer.so;application/pdf,text/pdf".
 */
public final class PluginInfoParser {

    /**
     * Returns the plugin of one line, or {@code null} if the line does not have five fields.
     */
    public static PluginInfo parsePluginInfo(String text) {
        if (text == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so "a;b;c;d;" still has five fields and gives
        // an empty MIME list. A ';' inside a field changes the count, and that line is rejected.
        String[] f = text.split(";", -1);
        if (f.length != 5) {
            return null;
        }
        List<String> mimeTypes = new ArrayList<String>();
        for (String mimeType : f[4].split(",")) {
            // Each MIME type is trimmed and blanks are dropped, so "a/b, ,c/d" gives two entries.
            if (!mimeType.trim().isEmpty()) {
                mimeTypes.add(mimeType.trim());
            }
        }
        // PluginInfo takes name, path, version and description in that order, which is not the
        // order of the text fields.
        return new PluginInfo(f[0], f[3], f[2], f[1], mimeTypes);
    }

    /**
     * Returns the plugins of the lines of the text, skipping lines that do not parse.
     */
    public static List<PluginInfo> parsePluginsInfo(String text) {
        List<PluginInfo> result = new ArrayList<PluginInfo>();
        if (text != null) {
            for (String line : text.split("\r?\n")) {
                PluginInfo info = parsePluginInfo(line);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }
}
