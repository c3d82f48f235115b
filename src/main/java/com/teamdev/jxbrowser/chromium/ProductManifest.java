/*
 * Reads a product manifest stream with java.util.jar.Manifest and looks up main attributes by
 * name. decode and encode are identity functions that NamedRecordStore passes its key and record
 * lines through.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

/**
 * A product manifest: "Name: value" lines read in the format of a JAR manifest.
 */
public final class ProductManifest {

    private final Manifest manifest;

    public ProductManifest(InputStream in) throws IOException {
        // The stream is read here, so a manifest that cannot be read fails in this constructor
        // with IOException.
        manifest = new Manifest(in);
    }

    /**
     * Returns the value of the named main attribute, or null if there is none or the name is not
     * a valid attribute name.
     */
    public String getProperty(String name) {
        try {
            // Attribute names are matched without regard to case. A name that is not valid, such
            // as one containing a space, makes getValue throw IllegalArgumentException, which
            // becomes null here.
            return manifest.getMainAttributes().getValue(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns the text unchanged.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Returns the text unchanged.
     */
    public static String encode(String text) {
        return text;
    }
}
