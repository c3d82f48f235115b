/*
 * Finds every classpath resource at a fixed decoded directory plus a configurable file suffix and
 * reads each one with ManifestReader for this product name. It returns the matches as ProductEntry
 * records tagged with the resource URL text. The same suffix drives accept, so the class also
 * works as a FileFilter for paths ending in it.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.ProductEntry;
import com.teamdev.jxbrowser.chromium.ProductManifest;
import com.teamdev.jxbrowser.chromium.RecordProvider;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents the specific product locator.
 */
final class ProductLocator implements RecordProvider, FileFilter {
    /**
     * Computed once when the class loads and shared by resource lookup and by accept.
     */
    private final static String suffix = lookupProperty();
    private final String productName;

    /**
     * The decoded string is both the system property key and its default. If reading the property
     * throws, for example with a SecurityException, the default is used.
     */
    private static String lookupProperty() {
        String in = ProductManifest.decode("-3pfdgyy7iw30e180852lch6dp");
        try {
            return System.getProperty(in, in);
        } catch (Exception e) {
            return in;
        }
    }

    ProductLocator(String productName) {
        this.productName = productName;
    }

    @Override
    public final List getRecords() {
        final List list = new LinkedList();
        // Each reader contributes zero or more entries, and their order follows the class loader's
        // resource order.
        for (Iterator iterator = findManifests(suffix).iterator(); iterator.hasNext(); ) {
            ManifestReader o = (ManifestReader) iterator.next();
            Collection engineEntries = new LinkedList();
            for (ProductManifest mf : o.readProducts()) {
                engineEntries.add(new ProductEntry(mf, o.location));
            }
            list.addAll(engineEntries);
        }
        return list;
    }

    @Override
    public final boolean accept(File pathname) {
        String absolutePath = pathname.getAbsolutePath();
        // The path is lowercased before the comparison, but the suffix is compared as it is.
        return absolutePath.toLowerCase().endsWith(suffix);
    }

    private Collection<ManifestReader> findManifests(String file) {
        Collection collection = new LinkedList();
        StringBuilder l1 = new StringBuilder(ProductManifest.decode("-asu0f8zb2yey"));
        l1.append('/').append(file);
        try {
            // getResources returns one URL per class path location that holds this path, so
            // several jars can each add a reader. An IOException yields an empty collection.
            Enumeration<URL> resources = this.getClass().getClassLoader().getResources(l1.toString());
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                collection.add(new ManifestReader(productName, url));
            }

        } catch (IOException ignored) {
        }
        return collection;
    }
}
