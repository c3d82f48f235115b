/*
 * Tests reading product manifests. ManifestReader parses a file of blank-line separated blocks and
 * returns the ones that belong to the named product, and ProductLocator gathers the matching
 * manifests from its resources along with where each came from. The file built here mixes accepted
 * blocks with rejected ones: one names another product, one lacks the second key line, one is cut
 * short.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.ProductEntry;
import com.teamdev.jxbrowser.chromium.ProductManifest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

class ProductLocatorTest {

    /**
     * Makes the given number of distinct filler key-value lines, so each block's line count can be
     * set exactly.
     */
    private static String fill(int lines) {
        return IntStream.range(0, lines).mapToObj(i -> "F" + i + ": v\n").collect(Collectors.joining());
    }

    @Test
    void readerKeepsWholeBlocksOfTheProduct(@TempDir Path dir) throws Exception {
        String head = "1q7n272qd84: P\n2s9ygje: e\nId: ";
        String marker = "-1klba9o9enzdhkxsqlsitm8cm: x\n y\n";
        String text = head + "a\n" + fill(8) + "\n"
                // A marker line inside the 11 lines makes the block 2 lines longer.
                + head + "b\n" + marker + " z\n" + fill(7) + "\n"
                // A marker line right after 11 plain lines adds it and the line after it.
                + head + "c\n" + fill(8) + marker + "\n"
                + "1q7n272qd84: Q\n2s9ygje: e\nId: d\n" + fill(8) + "\n"
                + "1q7n272qd84: P\nId: e\n" + fill(9) + "\n"
                + head + "f\n";
        Path file = Files.writeString(dir.resolve("manifest"), text);

        List<ProductManifest> read = new ManifestReader("P", file.toUri().toURL()).readProducts();
        // Only a, b and c come back: d names Q, e has 11 lines but lacks the second key line, and
        // f has no lines after its head.
        assertEquals(List.of("a", "b", "c"), read.stream().map(m -> m.getProperty("Id")).toList());
        // A value continued on indented lines is joined without the breaks and leading spaces: x,
        // y and z give xyz.
        assertEquals("xyz", read.get(1).getProperty("-1klba9o9enzdhkxsqlsitm8cm"));
        assertEquals("xy", read.get(2).getProperty("-1klba9o9enzdhkxsqlsitm8cm"));
    }

    @Test
    void locatorTagsEachManifestWithItsResource() {
        // Reads the manifests on the test classpath; exactly one, with Id kept, belongs to
        // TestProduct.
        List<?> records = new ProductLocator("TestProduct").getRecords();
        assertEquals(1, records.size());
        ProductEntry entry = (ProductEntry) records.get(0);
        assertEquals("kept", entry.getManifest().getProperty("Id"));
        assertTrue(entry.getLocation().endsWith("/-asu0f8zb2yey/-3pfdgyy7iw30e180852lch6dp"));
    }
}
