/*
 * Stores each header as a two-element name and value array in one list, so order and repeated
 * names survive. buildFromString fills a new instance from the engine's text, and
 * getStringRepresentation writes it back. All other access goes through synchronized methods that
 * share the list, and name lookups ignore case throughout.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.HttpHeaders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP headers kept in order, several headers of one name allowed (e.g. Set-Cookie). The engine
 * sends them as text: one "Name: value" line per header.
 */
public final class HttpHeadersImpl implements HttpHeaders {

    /**
     * Each element is {name, value}, and the name keeps the spelling it arrived with.
     */
    private final List<String[]> headers = new ArrayList<String[]>();

    /**
     * Parses "Name: value" lines separated by "\r\n" or "\n". Empty lines and lines without a
     * colon are skipped; a null string gives no headers.
     */
    public static HttpHeadersImpl buildFromString(String headersString) {
        HttpHeadersImpl result = new HttpHeadersImpl();
        if (headersString != null) {
            for (String line : headersString.split("\r?\n")) {
                int colon = line.indexOf(':');
                // colon > 0 also skips a line that starts with ':', because it has no name. Only
                // the first colon splits, so "Host: a.com:8080" gives name "Host" and value
                // "a.com:8080".
                if (colon > 0) {
                    result.headers.add(new String[]{line.substring(0, colon).trim(),
                                                    line.substring(colon + 1).trim()});
                }
            }
        }
        return result;
    }

    /**
     * Returns the headers as "Name: value" lines joined with the given separator.
     */
    public synchronized String getStringRepresentation(String separator) {
        StringBuilder sb = new StringBuilder();
        for (String[] header : headers) {
            // The separator goes only between headers and never after the last one; no headers
            // give an empty result.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(header[0]).append(": ").append(header[1]);
        }
        return sb.toString();
    }

    @Override
    public synchronized String getHeader(String name) {
        for (String[] header : headers) {
            // Matching ignores case and returns the first of any repeated headers. A null name
            // matches nothing, because equalsIgnoreCase(null) is false.
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    /**
     * The value takes the place of the first header with the name; a new name is added at the end.
     */
    @Override
    public synchronized void setHeader(String name, String value) {
        if (name == null || name.isEmpty() || value == null) {
            throw new IllegalArgumentException("The name cannot be empty, nor the value null.");
        }
        boolean set = false;
        for (Iterator<String[]> it = headers.iterator(); it.hasNext(); ) {
            String[] header = it.next();
            if (header[0].equalsIgnoreCase(name)) {
                // Later headers of the same name are removed so only one remains. For example,
                // [Set-Cookie: a, X: b, set-cookie: c] with setHeader("Set-Cookie", "d") becomes
                // [Set-Cookie: d, X: b], keeping the first header's spelling and place.
                if (set) {
                    it.remove();
                } else {
                    header[1] = value;
                    set = true;
                }
            }
        }
        if (!set) {
            headers.add(new String[]{name, value});
        }
    }

    @Override
    public synchronized void removeHeader(String name) {
        for (Iterator<String[]> it = headers.iterator(); it.hasNext(); ) {
            // Removes every header of that name in any letter case, not just the first.
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized List<String> getHeaderNames() {
        List<String> names = new ArrayList<String>();
        for (String[] header : headers) {
            boolean seen = false;
            for (String name : names) {
                // Names are compared without case, so "Accept" and "accept" give one entry,
                // spelled as it first appears.
                seen |= name.equalsIgnoreCase(header[0]);
            }
            if (!seen) {
                names.add(header[0]);
            }
        }
        return names;
    }
}
