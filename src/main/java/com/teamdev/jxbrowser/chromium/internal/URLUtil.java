/*
 * Recognises data URLs with one precompiled, case-insensitive pattern.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.util.regex.Pattern;

/**
 * URL helpers.
 */
public final class URLUtil {

    // "data:" (any case), an optional media type and parameters, a comma, then the data.
    private static final Pattern DATA_URL =
            Pattern.compile("data:[^,]*,.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Tells whether the text is a data URL, such as "data:text/plain;base64,SGk=" or "data:,Hi".
     * Leading and trailing white space is ignored; null is not a data URL.
     */
    public static boolean isDataFormat(String text) {
        // The whole trimmed text must match, so "  DATA:,x " passes and "data:text" with no comma
        // fails; DOTALL lets the data run across line breaks.
        return text != null && DATA_URL.matcher(text.trim()).matches();
    }
}
