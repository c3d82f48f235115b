/*
 * Offers one static helper that reports every failure as false instead of throwing.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtil {

    /**
     * Creates the file and any missing parent folders. Returns false if the file already exists
     * or cannot be created.
     */
    public static boolean createFile(File file) {
        try {
            // Resolving the absolute path first gives a relative name such as "out.txt" the
            // working folder as its parent instead of null.
            File parent = file.getAbsoluteFile().getParentFile();
            // mkdirs is tried only when the parent is not already a folder, and a false result
            // from it ends the attempt.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            return file.createNewFile();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
