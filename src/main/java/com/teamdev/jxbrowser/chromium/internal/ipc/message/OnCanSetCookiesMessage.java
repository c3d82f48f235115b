/*
 * Carries a question about storing cookies from the engine to the library and carries the answer
 * back in the same instance. It is built like OnCanGetCookiesMessage: the full constructor sets
 * the context id, url, cookies and a default canSetCookies. The handler reads the first three
 * through getters and writes only canSetCookies through the setter before the message goes back.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the cookies (one string) a response from url sets may be stored. Sent back by
 * the library while the engine waits; the engine fills canSetCookies with its default first.
 */
public class OnCanSetCookiesMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private String url;
    @MessageField
    private String cookies;
    /**
     * The answer field. A handler that does not call setCanSetCookies returns the engine's default
     * as it came.
     */
    @MessageField
    private boolean canSetCookies;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnCanSetCookiesMessage(int uid) {
        super(uid);
    }

    /**
     * Argument order matches field order; canSetCookies carries the engine's default answer.
     */
    public OnCanSetCookiesMessage(int uid, int browserContextId, String url, String cookies,
                                  boolean canSetCookies) {
        super(uid);
        this.browserContextId = browserContextId;
        this.url = url;
        this.cookies = cookies;
        this.canSetCookies = canSetCookies;
    }

    public int getBrowserContextId() {
        return browserContextId;
    }

    public String getURL() {
        return url;
    }

    public String getCookies() {
        return cookies;
    }

    public boolean isCanSetCookies() {
        return canSetCookies;
    }

    public void setCanSetCookies(boolean canSetCookies) {
        this.canSetCookies = canSetCookies;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnCanSetCookiesMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", url='").append(url).append('\'');
        // cookies is printed whole and quoted, so a long cookie string makes a long log line.
        sb.append(", cookies='").append(cookies).append('\'');
        sb.append(", canSetCookies=").append(canSetCookies);
        sb.append('}');
        return sb.toString();
    }
}
