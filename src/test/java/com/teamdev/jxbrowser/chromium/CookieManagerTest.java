/*
 * Points the file-backed record stores at a temporary directory through two system properties, and
 * clears two preference keys. It then checks three things: a CookieManager writes its record to
 * every store, a second manager reads the stored value instead of writing its own, and expiring
 * the record in any single store makes a new manager report it expired. The finally block puts the
 * old property and preference values back and removes any preference nodes the test created.
 */
package com.teamdev.jxbrowser.chromium;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Date;
import java.util.prefs.Preferences;

import static org.junit.jupiter.api.Assertions.*;

class CookieManagerTest {

    /**
     * Each property is set to the temporary directory for the test; the loop index pairs
     * PROPERTIES[i] with KEYS[i] only for saving and restoring values.
     */
    private static final String[] PROPERTIES = {"4edjhtgxnj7kqwlxzq1v1u", "-8dwi3nrcrep8rf"};
    private static final String[] KEYS = {"-6bspffqi914xs2ut3d0ieleutxmzj0t4zx", "ws9f9lj0luj1n2woe9gkorn"};
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86_400_000L;

    /** Each store a manager keeps, built apart so the test can read and edit it. */
    private static RecordStore[] stores() {
        // Builds fresh instances, so each store reads from disk or preferences what the managers
        // wrote, not state held in memory.
        return new RecordStore[]{new UserFileStore("ecjgpw1257bg77iav"),
                new UserFileStore("-5fz9u9b1d9n77sjezuuai80ktm4k8yjirbsplio9m6yt0"),
                new DefaultFileStore(), new NamedRecordStore(KEYS[0]), new NamedRecordStore(KEYS[1])};
    }

    @Test
    void everyStoreKeepsTheRecordAndAnyStoreCanExpireIt(@TempDir Path dir) throws Exception {
        Preferences root = Preferences.userRoot();
        String madeNode = null;
        // Walks from the package path up one segment at a time: /com/teamdev/jxbrowser/chromium,
        // then /com/teamdev/jxbrowser, /com/teamdev, /com. madeNode ends as the topmost path that
        // did not exist yet, or null if the full path already existed.
        for (String path = "/com/teamdev/jxbrowser/chromium"; path.length() > 0;
                path = path.substring(0, path.lastIndexOf('/'))) {
            madeNode = root.nodeExists(path) ? madeNode : path;
        }
        Preferences node = Preferences.userNodeForPackage(NamedRecordStore.class);
        // Slots 0 and 1 hold the old property values and slots 2 and 3 the old preference values,
        // so the finally block restores exactly what was there.
        String[] oldValues = new String[4];
        for (int i = 0; i < 2; i++) {
            oldValues[i] = System.setProperty(PROPERTIES[i], dir.toString());
            oldValues[i + 2] = node.get(KEYS[i], null);
            node.remove(KEYS[i]);
        }
        try {
            Date now = new Date();
            Date later = new Date(now.getTime() + DAY);
            Date latest = new Date(now.getTime() + 2 * DAY);
            CookieRecord cookie = new CookieRecord("name", "3.2", later);
            CookieManager first = new CookieManager(cookie);
            assertEquals(3, dir.toFile().list().length);
            assertFalse(first.isExpired(now));
            cookie.setExpiry(latest);
            // Pushes the new expiry, held by the same cookie object, to every store.
            first.updateAll();
            // A second manager loads the stores rather than writing its own record.
            CookieManager second = new CookieManager(new CookieRecord("name", "3", later));
            // The value is the stored expiry formatted with DateFormats.DATE_FORMAT, which shows
            // the second manager read the stores rather than using its own record.
            assertEquals(DateFormats.DATE_FORMAT.format(latest), second.getValue());

            RecordStore[] stores = stores();
            for (int i = 0; i < stores.length; i++) {
                stores[i].load();
                assertEquals(1, stores[i].count(), "store " + i);
                assertEquals(new CookieRecord("name", "3", latest), stores[i].getRecord(0), "store " + i);
                // Each store in turn gets an expiry one day in the past; a manager built over the
                // still-valid cookie must then report the record expired.
                stores[i].updateRecord(new CookieRecord("name", "3", new Date(now.getTime() - DAY)));
                stores[i].save();
                assertTrue(new CookieManager(cookie).isExpired(now), "store " + i);
                // Puts the valid record back before the next store, so each iteration tests
                // exactly one expired store.
                stores[i].updateRecord(cookie);
                stores[i].save();
            }
        } finally {
            for (int i = 0; i < 2; i++) {
                if (oldValues[i] == null) {
                    System.clearProperty(PROPERTIES[i]);
                } else {
                    System.setProperty(PROPERTIES[i], oldValues[i]);
                }
                if (oldValues[i + 2] == null) {
                    node.remove(KEYS[i]);
                } else {
                    node.put(KEYS[i], oldValues[i + 2]);
                }
            }
            // Nodes made but never flushed would keep the folders a flush of their child made.
            root.flush();
            // Removing only the topmost node this test created also removes its children; null
            // means the whole path already existed.
            if (madeNode != null) {
                root.node(madeNode).removeNode();
            }
        }
    }
}
