package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an {@link PostDataContentType#MULTIPART_FORM_DATA}
 * encoded post data type.
 *
 * @see #MultipartFormData(java.util.Map, java.util.Map)
 */
public final class MultipartFormData extends FormData {

    /**
     * File pairs.
     * The keys are form post field names that contain file paths,
     * the values are file paths.
     */
    private final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();


    /**
     * Creates an instance of this class.
     */
    public MultipartFormData() {
    }

    /**
     * Creates an instance with the specified key-value pairs and file pairs.
     *
     * @param keyValuePairs key-value pairs
     * @param files         file pairs
     */
    public MultipartFormData(Map<String, List<String>> keyValuePairs, Map<String, List<String>> files) {
        super(keyValuePairs);
        // Each list is copied, so later changes to the caller's lists do not reach this form. A
        // null files map, or a null list inside it, throws NullPointerException.
        for (Map.Entry<String, List<String>> entry : files.entrySet()) {
            this.files.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
    }

    /**
     * Returns a copy of the file pair keys.
     */
    public final synchronized Set<String> getFileKeys() {
        // Returns a HashSet copy. Changes to it do not affect the form, and it does not keep the
        // map's insertion order.
        return new HashSet<String>(files.keySet());
    }

    /**
     * Returns files paths that are associated with the specified key,
     * or {@code null} if there is no data with the key.
     *
     * @param key the specified key of the files.
     */
    public final synchronized List<String> getFiles(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        // Returns the stored list itself, not a copy.
        return files.get(key);
    }

    /**
     * Associates the given files with the specified key in this map.
     * If the map previously contained data for the key,
     * the old value is replaced by the specified value.
     *
     * @param key   the specified key of the files.
     * @param files the specified files.
     *
     * @return the previous files associated with key,
     *         or {@code null} if there was no files for key.
     */
    public final synchronized List<String> setFilePair(String key, String... files) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        if (files == null) {
            throw new IllegalArgumentException("The files parameter cannot be null.");
        }
        // Arrays.asList wraps the array, so the stored list is fixed-size and backed by it.
        // Calling setFilePair("k") with no files stores an empty list, which is distinct from
        // having no mapping.
        return this.files.put(key, Arrays.asList(files));
    }

    /**
     * Removes the mapping for a key from this form data if it is present.
     * <p/>
     * The map will not contain a mapping for the specified key once the
     * call returns.
     *
     * @param key key whose mapping is to be removed from the map
     *
     * @return the previous value associated with {@code key}, or
     *         {@code null} if there was no mapping for key.
     */
    public final synchronized List<String> removeFilePair(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        return files.remove(key);
    }

    /**
     * Removes all the key/file path pairs from this map.
     * The map will be empty after this call returns.
     */
    public final synchronized void removeAllFilePairs() {
        files.clear();
    }

    @Override
    public final int hashCode() {
        // The hash uses the file pairs only. Equal forms have equal file pairs, so equal objects
        // still get equal hashes.
        return files.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultipartFormData)) {
            return false;
        }
        MultipartFormData that = (MultipartFormData) obj;
        // Equality needs both the key-value pairs compared by FormData and the file pairs to
        // match. Both comparisons are always evaluated.
        boolean keyValuePairEquals = super.equals(obj);
        boolean filePairEquals = PostDataUtils.isKeyValuePairsEquals(files, that.files);
        return keyValuePairEquals && filePairEquals;
    }

    @Override
    public final PostDataContentType getContentType() {
        return PostDataContentType.MULTIPART_FORM_DATA;
    }
}
