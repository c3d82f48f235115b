/*
 * Read, write and delete operations on the cookie store of one context. setCookie and
 * setSessionCookie differ only in whether an expiry is given. Writes report success as a boolean,
 * and deletes report how many cookies went.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.List;

/**
 * The cookies of a browser's context.
 *
 * @see Browser#getCookieStorage()
 */
public interface CookieStorage {

    /**
     * Returns every cookie of the context, with no URL filter, unlike the overload below.
     */
    List<Cookie> getAllCookies();

    /**
     * Returns the cookies that would be sent to the URL.
     */
    List<Cookie> getAllCookies(String url);

    /**
     * Sets a persistent cookie for the URL.
     *
     * @param expirationTime the expiry, in milliseconds since the epoch
     * @return {@code true} if the cookie was set
     */
    boolean setCookie(String url, String name, String value, String domain, String path,
            long expirationTime, boolean secure, boolean httpOnly);

    /**
     * Sets a cookie for the URL that lasts until the session ends.
     *
     * @return {@code true} if the cookie was set
     */
    boolean setSessionCookie(String url, String name, String value, String domain, String path,
            boolean secure, boolean httpOnly);

    /**
     * Returns the number of cookies deleted.
     */
    int delete(Cookie cookie);

    /**
     * Returns the number of cookies deleted.
     */
    int deleteAll();
}
