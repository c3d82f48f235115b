/*
 * Immutable pairing of a parsed ProductManifest with the location of the resource it came from.
 * Both are stored as given, without null checks.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A product manifest and the location of the resource it was read from.
 */
public final class ProductEntry {

    private final ProductManifest manifest;
    private final String location;

    public ProductEntry(ProductManifest manifest, String location) {
        this.manifest = manifest;
        this.location = location;
    }

    public ProductManifest getManifest() {
        return manifest;
    }

    public String getLocation() {
        return location;
    }
}
