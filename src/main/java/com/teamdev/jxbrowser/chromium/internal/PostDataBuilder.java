/*
 * Turns form fields and file paths into the text of a POST body, and separately into the file list
 * the engine reads alongside it. A builder keeps one boundary for its whole life. A null boundary
 * selects form url-encoding, where files are ignored; any other value selects multipart. Give
 * buildKeyValues and buildFileList the same files map: the engine pairs the n-th empty file part
 * with the n-th path, and both methods walk the map in its own iteration order.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Encodes form fields as a POST body, in the encodings {@link PostDataUtils} describes: form
 * url-encoded when there is no boundary, multipart otherwise. Field values joined by
 * {@link PostDataUtils#VALUE_SEPARATOR} become one pair each.
 */
public final class PostDataBuilder {

    private final String boundary;

    /**
     * @param boundary the multipart boundary, or {@code null} for form url-encoding
     */
    public PostDataBuilder(String boundary) {
        this.boundary = boundary;
    }

    public String buildKeyValues(Map<String, String> keyValues) {
        return buildKeyValues(keyValues, Collections.<String, List<String>>emptyMap());
    }

    /**
     * Encodes the fields and, in multipart, one part per file with no content: the engine fills
     * each from the path at the same place in {@link #buildFileList}.
     */
    public String buildKeyValues(Map<String, String> keyValues, Map<String, List<String>> files) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            // The limit -1 keeps trailing empty values, so a value ending in the separator sends
            // the field twice, the second time empty. An empty value still yields one pair, "a=".
            for (String value : entry.getValue().split(PostDataUtils.VALUE_SEPARATOR, -1)) {
                if (boundary == null) {
                    // '&' goes only between pairs, so {a: "1" separator "2", b: "3"} yields
                    // "a=1&a=2&b=3"; URLEncoder turns a space into '+'.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                      .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                } else {
                    // With boundary B, field a and value 1, the part is
                    // "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n".
                    appendPartHeader(sb, entry.getKey()).append("\r\n\r\n").append(value)
                                                         .append("\r\n");
                }
            }
        }
        // A url-encoded body ends here, with no closing marker, and the files map is never read.
        if (boundary == null) {
            return sb.toString();
        }
        for (Map.Entry<String, List<String>> entry : files.entrySet()) {
            for (String path : entry.getValue()) {
                // Each path gives a part whose filename is the last element of the path and whose
                // content is empty: the headers, a blank line, then at once the CRLF that ends the
                // part.
                appendPartHeader(sb, entry.getKey()).append("; filename=\"")
                        .append(quote(new File(path).getName()))
                        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n\r\n");
            }
        }
        // The closing delimiter; with no fields and no files the whole body is "--B--\r\n".
        return sb.append("--").append(boundary).append("--\r\n").toString();
    }

    /**
     * Returns the file paths in the order of the file parts, separated by "\n".
     */
    public String buildFileList(Map<String, List<String>> files) {
        StringBuilder sb = new StringBuilder();
        for (List<String> paths : files.values()) {
            for (String path : paths) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(path);
            }
        }
        return sb.toString();
    }

    private StringBuilder appendPartHeader(StringBuilder sb, String name) {
        return sb.append("--").append(boundary)
                 .append("\r\nContent-Disposition: form-data; name=\"").append(quote(name))
                 .append('"');
    }

    private static String quote(String text) {
        // Percent-escapes '"', CR and LF so the value stays one quoted string on one header line;
        // every other character passes unchanged.
        return text.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }
}
