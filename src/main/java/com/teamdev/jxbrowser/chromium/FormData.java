/*
 * Holds url-encoded form fields as an ordered map from each field name to its list of values, and
 * the getters and setters all lock on the form itself. Field order is insertion order, kept by the
 * LinkedHashMap, and getKeys returns that order as a copy. Replacing an existing field keeps its
 * position, while removing a field and setting it again moves it to the end.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.PostDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents an {@link PostDataContentType#FORM_URL_ENCODED} encoded post data type: form field
 * names, each with one or more values.
 */
public class FormData extends PostData {

    /**
     * getValues returns the stored lists without copying them. The lists that setPair stores are
     * fixed-size views of the argument array.
     */
    private final Map<String, List<String>> keyValuePairs =
            new LinkedHashMap<String, List<String>>();

    /**
     * Creates an empty form.
     */
    public FormData() {
    }

    /**
     * Creates a form with a copy of the given key-value pairs.
     *
     * @param keyValuePairs field names and their values
     */
    public FormData(Map<String, List<String>> keyValuePairs) {
        for (Map.Entry<String, List<String>> entry : keyValuePairs.entrySet()) {
            // Each values list is copied, so later changes to the caller's lists don't reach the
            // form. A null values list throws NullPointerException here.
            this.keyValuePairs.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
    }

    /**
     * Returns a copy of the field names, in the order they were added.
     */
    public final synchronized Set<String> getKeys() {
        return new LinkedHashSet<String>(keyValuePairs.keySet());
    }

    /**
     * Returns the values of the given field, or {@code null} if there is no such field.
     */
    public final synchronized List<String> getValues(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        return keyValuePairs.get(key);
    }

    /**
     * Sets the values of the given field, replacing its old values.
     *
     * @return the previous values, or {@code null} if there were none
     */
    public final synchronized List<String> setPair(String key, String... values) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        if (values == null) {
            throw new IllegalArgumentException("The values parameter cannot be null.");
        }
        // Arrays.asList wraps the varargs array, so calling setPair("a") with no values stores an
        // empty list rather than removing the field, and getValues("a") then returns [].
        return keyValuePairs.put(key, Arrays.asList(values));
    }

    /**
     * Removes the given field.
     *
     * @return the previous values, or {@code null} if there were none
     */
    public final synchronized List<String> removePair(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        return keyValuePairs.remove(key);
    }

    @Override
    public int hashCode() {
        // Map.hashCode sums the hashes of the entries, so two forms holding the same fields in
        // different orders get the same hash.
        return keyValuePairs.hashCode();
    }

    /**
     * Two forms are equal when they are of the same class and have the same fields with the same
     * values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a FormData never equals an instance of a subclass, even when
        // their fields are identical.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return PostDataUtils.isKeyValuePairsEquals(keyValuePairs, ((FormData) obj).keyValuePairs);
    }

    @Override
    public PostDataContentType getContentType() {
        return PostDataContentType.FORM_URL_ENCODED;
    }
}
