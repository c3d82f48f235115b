/*
 * Reads the JVM's os.name property each time it is asked; nothing is cached.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.util.Locale;

/**
 * Facts about the platform the library runs on.
 */
public final class Environment {

    /**
     * @return whether the "os.name" system property names Windows
     */
    public static boolean isWindows() {
        // Lower-casing with Locale.ROOT avoids locale-specific case rules, so "Windows 10" matches
        // everywhere; a missing property gives false.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }
}
