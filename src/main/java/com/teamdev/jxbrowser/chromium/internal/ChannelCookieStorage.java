/*
 * Turns each cookie call into one request message with a fresh id, posts it on the channel and
 * reads the reply that post returns. Cookies travel as CookieParser text in both directions:
 * reading relies on parseCookiesString, and writing and deleting rely on CookieParser.toString.
 * The storage keeps no state of its own beyond the channel.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DeleteCookieMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetCookieMessage;

import java.util.List;

/**
 * The cookies of a browser's context, kept by the engine and reached over the browser channel.
 * Each call waits for the engine's answer.
 */
public final class ChannelCookieStorage implements CookieStorage {

    private final Channel channel;

    public ChannelCookieStorage(Channel channel) {
        this.channel = channel;
    }

    @Override
    public List<Cookie> getAllCookies() {
        return getAllCookies("");
    }

    @Override
    public List<Cookie> getAllCookies(String url) {
        // The reply comes back as a GetCookiesMessage. Its cookie text, one tab-separated cookie
        // per line, is parsed into Cookie objects, and lines without eight fields are dropped.
        GetCookiesMessage message = channel.post(
                new GetCookiesMessage(MessageUIDGenerator.generate(), url, ""));
        return CookieParser.parseCookiesString(message.getCookies());
    }

    @Override
    public boolean setCookie(String url, String name, String value, String domain, String path,
                             long expirationTime, boolean secure, boolean httpOnly) {
        // Builds a persistent cookie: the last Cookie argument is the session flag, false here, so
        // the given expiration time is kept.
        return set(url, new Cookie(name, value, domain, path, expirationTime, secure, httpOnly,
                                   false));
    }

    @Override
    public boolean setSessionCookie(String url, String name, String value, String domain,
                                    String path, boolean secure, boolean httpOnly) {
        // A session cookie gets expiration time 0 and session flag true, which matches how
        // CookieParser writes session cookies.
        return set(url, new Cookie(name, value, domain, path, 0, secure, httpOnly, true));
    }

    private boolean set(String url, Cookie cookie) {
        // The cookie is sent as one CookieParser line, and the result is the success flag of the
        // engine's reply, so false means the reply did not report success.
        return channel.post(new SetCookieMessage(MessageUIDGenerator.generate(), url,
                                                 CookieParser.toString(cookie), false)).isSuccess();
    }

    @Override
    public int delete(Cookie cookie) {
        // Returns the count carried in the engine's reply rather than a local tally.
        return channel.post(new DeleteCookieMessage(MessageUIDGenerator.generate(),
                                                    CookieParser.toString(cookie), 0)).getCount();
    }

    @Override
    public int deleteAll() {
        return channel.post(new DeleteCookieMessage(MessageUIDGenerator.generate(), "", 0))
                .getCount();
    }
}
