/*
 * Request and reply share one object. url and cookie go out as given, and success, set first
 * through the constructor, is later changed with setSuccess to carry the answer.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to set a cookie for url in the browser's context. The cookie is one line of
 * {@link com.teamdev.jxbrowser.chromium.internal.CookieParser} text; its session flag tells a
 * session cookie from one that expires at its expiration time. The engine answers with success
 * filled in.
 */
public class SetCookieMessage extends DataMessage {

    @MessageField
    private String url;
    @MessageField
    private String cookie;
    @MessageField
    private boolean success;

    /**
     * Leaves url and cookie null and success false.
     */
    public SetCookieMessage(int uid) {
        super(uid);
    }

    /**
     * success is stored as given, so a caller sending a request can pass false and let the reply
     * overwrite it.
     */
    public SetCookieMessage(int uid, String url, String cookie, boolean success) {
        super(uid);
        this.url = url;
        this.cookie = cookie;
        this.success = success;
    }

    public String getURL() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Quotes the url and cookie text; a null prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetCookieMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", url='").append(url).append('\'');
        sb.append(", cookie='").append(cookie).append('\'');
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
