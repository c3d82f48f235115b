/*
 * Immutable value for one cookie: name, value, domain, path, expiry and the secure, HTTP-only and
 * session flags, all fixed by the constructor.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * An HTTP cookie.
 */
public final class Cookie {

    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final long expirationTime;
    private final boolean secure;
    private final boolean httpOnly;
    /**
     * Stored as given beside expirationTime; the constructor does not tie the two, so agreement
     * between session and a zero expiry rests on whoever builds the cookie.
     */
    private final boolean session;

    public Cookie(String name, String value, String domain, String path, long expirationTime,
            boolean secure, boolean httpOnly, boolean session) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        // Stored as passed, with no range check; a negative or past time is kept as is.
        this.expirationTime = expirationTime;
        this.secure = secure;
        this.httpOnly = httpOnly;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the expiry, in milliseconds since the epoch; 0 for a session cookie.
     */
    public long getExpirationTime() {
        return expirationTime;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    /**
     * Returns {@code true} if the cookie lasts until the session ends.
     */
    public boolean isSession() {
        return session;
    }
}
