package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.FormData;
import com.teamdev.jxbrowser.chromium.MultipartFormData;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and flattens POST bodies. The engine sends a body as text in one of two encodings:
 * <ul>
 * <li>application/x-www-form-urlencoded: "name=value&amp;name=value", UTF-8 percent-encoded,
 * '+' for a space;</li>
 * <li>multipart/form-data with the boundary of the Content-Type header: parts
 * "--boundary\r\nContent-Disposition: form-data; name="n"\r\n\r\nvalue\r\n", ended by
 * "--boundary--\r\n". A file part also has a filename="..." attribute; its content in the body
 * is not used: the file's path is the next line of the file list, a "\n"-separated list of the
 * paths of the file parts in body order.</li>
 * </ul>
 */
public final class PostDataUtils {

    /**
     * Joins the values of one field in the maps {@link #buildKeyValuesMap} returns.
     */
    public static final String VALUE_SEPARATOR = "\u0000";

    public static boolean isKeyValuePairsEquals(Map<String, List<String>> pairs1,
                                                Map<String, List<String>> pairs2) {
        return pairs1 == null ? pairs2 == null : pairs1.equals(pairs2);
    }

    /**
     * Returns each field of the form with its values joined by {@link #VALUE_SEPARATOR}.
     */
    public static Map<String, String> buildKeyValuesMap(FormData formData) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String key : formData.getKeys()) {
            List<String> values = formData.getValues(key);
            if (values != null && !values.isEmpty()) {
                result.put(key, String.join(VALUE_SEPARATOR, values));
            }
        }
        return result;
    }

    /**
     * Returns each file field of the form with its file paths.
     */
    public static Map<String, List<String>> buildFilesMap(MultipartFormData formData) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (String key : formData.getFileKeys()) {
            List<String> files = formData.getFiles(key);
            if (files != null) {
                result.put(key, new ArrayList<String>(files));
            }
        }
        return result;
    }

    /**
     * Returns the MIME type of a Content-Type header value in lower case, or "" for null.
     */
    public static String getMimeType(String contentType) {
        if (contentType == null) {
            return "";
        }
        int semicolon = contentType.indexOf(';');
        return (semicolon < 0 ? contentType : contentType.substring(0, semicolon)).trim()
                .toLowerCase();
    }

    /**
     * Returns the boundary parameter of a Content-Type header value, or {@code null}.
     */
    public static String getBoundary(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String param : contentType.split(";")) {
            int eq = param.indexOf('=');
            if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase("boundary")) {
                String boundary = param.substring(eq + 1).trim();
                if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary.isEmpty() ? null : boundary;
            }
        }
        return null;
    }

    /**
     * Parses an application/x-www-form-urlencoded body. A pair without '=' gets "".
     *
     * @throws IllegalArgumentException if the body holds a bad percent escape
     */
    public static Map<String, List<String>> parseUrlEncoded(String body) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(result, URLDecoder.decode(key, StandardCharsets.UTF_8),
                URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    /**
     * Parses a multipart/form-data body; the paths of the file parts come from the file list,
     * or, where the list runs out, from the parts' file names.
     */
    public static MultipartFormData parseMultipart(String body, String boundary, String fileList) {
        Map<String, List<String>> keyValues = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
        List<String> paths = fileList == null || fileList.isEmpty()
                             ? new ArrayList<String>()
                             : new ArrayList<String>(Arrays.asList(fileList.split("\r?\n")));
        String[] parts = body.split("(\r\n)?--" + Pattern.quote(boundary), -1);
        // parts[0] is the preamble; a part starting with "--" is the end marker.
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            String part = parts[i].startsWith("\r\n") ? parts[i].substring(2) : parts[i];
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = headersEnd < 0 ? part : part.substring(0, headersEnd);
            String content = headersEnd < 0 ? "" : part.substring(headersEnd + 4);
            String name = getAttribute(headers, "name");
            String fileName = getAttribute(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                add(files, name, paths.isEmpty() ? fileName : paths.remove(0));
            } else {
                add(keyValues, name, content);
            }
        }
        return new MultipartFormData(keyValues, files);
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            map.put(key, values);
        }
        values.add(value);
    }

    private static String getAttribute(String headers, String attribute) {
        Matcher matcher = Pattern.compile("[;\\s]" + attribute + "=\"([^\"]*)\"",
                                          Pattern.CASE_INSENSITIVE).matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
