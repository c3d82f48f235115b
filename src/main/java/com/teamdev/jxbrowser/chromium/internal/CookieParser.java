/*
 * Both methods share one line format, so the output of toString is what parseCookiesString reads.
 * Neither method keeps state.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes cookies as the engine sends them: one cookie per line ("\n"), its fields
 * separated by tabs in the order name, value, domain, path, expiration time (milliseconds since
 * the epoch, 0 for a session cookie), secure, httpOnly, session (each "true" or "false").
 */
public final class CookieParser {

    /**
     * Parses cookie lines; empty lines and lines with a field count other than eight are skipped,
     * and a null string gives an empty list.
     *
     * @throws NumberFormatException if an expiration time is not a number
     */
    public static List<Cookie> parseCookiesString(String cookies) {
        List<Cookie> result = new ArrayList<Cookie>();
        if (cookies == null) {
            return result;
        }
        // The pattern accepts both \n and \r\n line ends. split drops trailing empty strings, and
        // an empty line inside the text splits on tab into one field, so the count check below
        // skips it.
        for (String line : cookies.split("\r?\n")) {
            // The -1 limit keeps trailing empty fields, so a line such as
            // "id\t\t.a.com\t/\t0\tfalse\tfalse\ttrue" still has eight fields, with an empty
            // value.
            String[] f = line.split("\t", -1);
            if (f.length == 8) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, such as "1", reads as false.
                result.add(new Cookie(f[0], f[1], f[2], f[3], Long.parseLong(f[4].trim()),
                                      Boolean.parseBoolean(f[5]), Boolean.parseBoolean(f[6]),
                                      Boolean.parseBoolean(f[7])));
            }
        }
        return result;
    }

    /**
     * Returns the cookie as one line, without a line break.
     */
    public static String toString(Cookie cookie) {
        return cookie.getName() + '\t' + cookie.getValue() + '\t' + cookie.getDomain() + '\t'
               + cookie.getPath() + '\t' + cookie.getExpirationTime() + '\t' + cookie.isSecure()
               + '\t' + cookie.isHttpOnly() + '\t' + cookie.isSession();
    }
}
