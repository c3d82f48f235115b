/*
 * Scans a text resource at a URL as a run of line blocks and returns, as ProductManifest objects,
 * the blocks that hold a marker line and whose decoded name property equals the product name given
 * at construction. readProducts reads the whole stream in one pass. It gathers each block's lines
 * into a buffer, which ProductManifest then parses. The location field keeps the URL text so that
 * callers can tag results with their source.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.ProductManifest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ManifestReader {
    /**
     * String form of the URL, set once. ProductLocator reads it to label each entry built from
     * this reader.
     */
    final String location;
    private final URL url;
    private final String productName;

    /**
     * Both arguments are required; a null for either throws IllegalArgumentException before any
     * field is set.
     */
    ManifestReader(String productName, URL url) {
        if (productName == null) {
            throw new IllegalArgumentException("Product Name cannot be null.");
        }

        if (url == null) {
            throw new IllegalArgumentException("URL cannot be null.");
        }

        this.url = url;
        this.productName = productName;
        this.location = url.toString();
    }

    /**
     * Opens the stream afresh on each call. Any IOException, from opening or reading, drops
     * whatever was matched so far and yields an empty list.
     */
    final List<ProductManifest> readProducts() {
        final List list = new LinkedList();
        try {
            InputStream inputStream = url.openStream();
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);
            boolean eof = false;

            while (!eof) {
                boolean containsEngine = false;
                StringBuilder sb = new StringBuilder();
                // A block is eleven lines by default. Each line starting with the second decoded
                // marker widens it by two, so one such line makes a thirteen-line block and two
                // make fifteen.
                int p = 11;
                for (int i = 0; i < p; ++i) {
                    String line = reader.readLine();
                    // End of stream inside a block sets eof, so the partial block is never parsed.
                    if (line == null) {
                        eof = true;
                        break;
                    }

                    if (line.startsWith(ProductManifest.decode("2s9ygje"))) {
                        containsEngine = true;
                    }

                    if (line.startsWith(ProductManifest.decode("-1klba9o9enzdhkxsqlsitm8cm"))) {
                        p += 2;
                    }

                    sb.append(line).append('\n');

                }

                // Only a block that kept its default size reads one more line. A marker line there
                // is kept together with the line after it, and an empty line there means no
                // separator line is read afterwards.
                boolean plainLines = (p == 11);
                boolean notEmpty = true;
                if (plainLines) {
                    String line2 = reader.readLine();
                    String line1;
                    if (line2 != null) {
                        notEmpty = line2.length() != 0;
                        if (line2.startsWith(ProductManifest.decode("-1klba9o9enzdhkxsqlsitm8cm"))) {
                            sb.append(line2).append('\n');
                            line1 = reader.readLine();
                            sb.append(line1).append('\n');
                        }
                    }
                }
                if (!eof) {
                    if (containsEngine) {
                        // The block text goes back to bytes in the platform default charset, the
                        // same one the reader used. The decoded key then selects the name that is
                        // compared with productName.
                        ByteArrayInputStream bais = new ByteArrayInputStream(sb.toString().getBytes());
                        ProductManifest mf;
                        String prodName = (mf = new ProductManifest(bais)).getProperty(ProductManifest.decode("1q7n272qd84"));
                        if (productName.equals(prodName)) {
                            list.add(mf);
                        }
                    }

                    // Consumes one line between blocks; a null there ends the scan.
                    if (notEmpty) {
                        eof = reader.readLine() == null;
                    }
                }
            }
            return list;
        } catch (IOException ignored) {
        }
        return new ArrayList<ProductManifest>();
    }
}
