/*
 * Stores records as one preference value, with a newline between lines. load parses each line into
 * a CookieRecord, and save rewrites the whole value from the current records and flushes it.
 * createFile adds an empty value only when none exists, and exists reports whether one does. Every
 * preferences failure is caught: exists and createFile then return false, load keeps the records
 * it read before the failure, and save leaves the stored value as it was.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.StringTokenizer;
import java.util.prefs.Preferences;

/**
 * Keeps records in the user preferences of this package under the given key, in the lines a
 * {@link FileStore} writes ("name:version:expiry").
 */
final class NamedRecordStore extends RecordStore {

    private final String name;

    NamedRecordStore(String name) {
        // ProductManifest.decode returns its argument unchanged, so the preference key is the
        // given name.
        this.name = ProductManifest.decode(name);
    }

    private static Preferences node() {
        return Preferences.userNodeForPackage(NamedRecordStore.class);
    }

    final boolean exists() {
        try {
            return node().get(name, null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    final boolean createFile() {
        try {
            if (node().get(name, null) != null) {
                return false;
            }
            node().put(name, "");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final void load() {
        try {
            // An empty stored value splits into one empty line, which has no tokens and is
            // skipped.
            for (String line : node().get(name, "").split("\n")) {
                StringTokenizer tokenizer = new StringTokenizer(ProductManifest.decode(line), ":");
                // StringTokenizer skips empty tokens, so "a::b" has only 2 tokens and is dropped.
                // Tokens after the third are ignored, so "app:1:x:y" gives CookieRecord("app",
                // "1", "x").
                if (tokenizer.countTokens() >= 3) {
                    addRecord(new CookieRecord(tokenizer.nextToken(), tokenizer.nextToken(),
                            tokenizer.nextToken()));
                }
            }
        } catch (Exception e) {
        }
    }

    final void save() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count(); i++) {
                CookieRecord record = getRecord(i);
                sb.append(ProductManifest.encode(record.getName() + ':' + record.getVersion() + ':'
                        + record.formatExpiry())).append('\n');
            }
            // The whole value is replaced, so records removed from the store also disappear from
            // the stored value. flush then writes the change to the backing store.
            node().put(name, sb.toString());
            node().flush();
        } catch (Exception e) {
        }
    }
}
