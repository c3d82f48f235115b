/*
 * Keeps each browser context's cookies in memory, found by context id, and serves the lookups,
 * writes, deletes and Set-Cookie parsing of that context's browsers.
 */
package chromium;

import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.internal.CookieParser;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in engine: the cookies of one browser context, shared by its browsers. A
 * domain cookie's domain starts with a dot; a host-only cookie's domain is the host.
 */
final class CookieJar {
    /**
     * Jars live only in this static map, so all cookies, persistent ones included, are gone when
     * the JVM ends, unlike Chromium, which keeps persistent cookies on disk in the profile.
     */
    private static final Map<Integer, CookieJar> JARS = new ConcurrentHashMap<>();

    private final List<Cookie> cookies = new ArrayList<>();

    static CookieJar of(CreateBrowserMessage settings) {
        return JARS.computeIfAbsent(settings.getContextId(), id -> new CookieJar());
    }

    /**
     * The cookies that go to the URL (by host, path and scheme), or all cookies for "".
     */
    synchronized List<Cookie> cookiesFor(String url) {
        cookies.removeIf(CookieJar::expired);
        if (url.isEmpty()) {
            return new ArrayList<>(cookies);
        }
        URI uri = uri(url);
        List<Cookie> result = new ArrayList<>();
        if (uri == null || uri.getHost() == null) {
            return result;
        }
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        // Matches come out in stored order, unlike Chromium, which lists cookies with longer paths
        // first.
        for (Cookie c : cookies) {
            String p = c.getPath();
            if (matches(uri.getHost(), c.getDomain()) && (!c.isSecure() || url.startsWith("https:"))
                    && (path.equals(p) || path.startsWith(p)
                    && (p.endsWith("/") || path.charAt(p.length()) == '/'))) {
                result.add(c);
            }
        }
        return result;
    }

    /** The URL as a URI, or null when malformed. */
    private static URI uri(String url) {
        try {
            return URI.create(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean expired(Cookie cookie) {
        return !cookie.isSession() && cookie.getExpirationTime() <= System.currentTimeMillis();
    }

    private static boolean matches(String host, String domain) {
        return domain.startsWith(".") ? host.equalsIgnoreCase(domain.substring(1))
                || host.toLowerCase().endsWith(domain.toLowerCase()) : host.equalsIgnoreCase(domain);
    }

    /**
     * Adds each cookie in place of one with its name, domain and path; an expired one only
     * removes that one.
     */
    synchronized void addAll(List<Cookie> added) {
        for (Cookie cookie : added) {
            delete(cookie);
            if (!expired(cookie)) {
                cookies.add(cookie);
            }
        }
    }

    /**
     * Sets a cookie for a URL; refused if its domain does not match the URL's host. An empty
     * domain (or the host) makes a host-only cookie, an empty path is "/".
     */
    synchronized boolean set(String url, Cookie c) {
        URI uri = uri(url);
        String host = uri != null ? uri.getHost() : null;
        String domain = c.getDomain().isEmpty() || c.getDomain().equalsIgnoreCase(host) ? host
                : "." + c.getDomain().replaceFirst("^\\.", "");
        if (host == null || !matches(host, domain)) {
            return false;
        }
        addAll(List.of(new Cookie(c.getName(), c.getValue(), domain, c.getPath().isEmpty() ? "/"
                : c.getPath(), c.getExpirationTime(), c.isSecure(), c.isHttpOnly(), c.isSession())));
        return true;
    }

    /**
     * Deletes the cookies with the name, domain and path of the given one; returns how many.
     */
    synchronized int delete(Cookie cookie) {
        int before = cookies.size();
        cookies.removeIf(c -> c.getName().equals(cookie.getName())
                && c.getDomain().equalsIgnoreCase(cookie.getDomain())
                && c.getPath().equals(cookie.getPath()));
        return before - cookies.size();
    }

    synchronized int deleteAll() {
        int count = cookies.size();
        cookies.clear();
        return count;
    }

    /**
     * The cookies of the Set-Cookie lines of a URL's response headers; those whose domain does
     * not match the URL's host are left out, as are malformed ones.
     */
    List<Cookie> parse(String url, String headers) {
        URI uri = URI.create(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        String defaultPath = path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "/";
        List<Cookie> result = new ArrayList<>();
        for (String line : headers.split("\r?\n")) {
            try {
                for (HttpCookie c : line.toLowerCase().startsWith("set-cookie:")
                        ? HttpCookie.parse(line) : List.<HttpCookie>of()) {
                    String domain = c.getDomain() == null ? uri.getHost()
                            : "." + c.getDomain().replaceFirst("^\\.", "");
                    long maxAge = c.getMaxAge();
                    if (matches(uri.getHost(), domain)) {
                        result.add(new Cookie(c.getName(), c.getValue(), domain,
                                c.getPath() == null ? defaultPath : c.getPath(),
                                maxAge < 0 ? 0 : System.currentTimeMillis() + maxAge * 1000,
                                c.getSecure(), c.isHttpOnly(), maxAge < 0));
                    }
                }
            } catch (IllegalArgumentException e) {
                // Left out.
            }
        }
        return result;
    }

    static String text(List<Cookie> cookies) {
        StringBuilder text = new StringBuilder();
        cookies.forEach(c -> text.append(CookieParser.toString(c)).append('\n'));
        return text.toString();
    }

    /**
     * The Cookie request header for the cookies.
     */
    static String header(List<Cookie> cookies) {
        StringBuilder header = new StringBuilder();
        cookies.forEach(c -> header.append(header.length() > 0 ? "; " : "").append(c.getName())
                .append('=').append(c.getValue()));
        return header.toString();
    }
}
