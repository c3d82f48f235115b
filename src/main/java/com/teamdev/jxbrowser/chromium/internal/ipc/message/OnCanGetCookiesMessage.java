/*
 * Carries a question about sending cookies from the engine to the library and carries the
 * library's yes-or-no answer back in the same instance. The engine builds it with the full
 * constructor. The handler reads the context id, url and cookies through getters and changes only
 * canGetCookies through its setter before the object is returned.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the cookies (one string) may be sent with a request to url. Sent back by the
 * library while the engine waits; the engine fills canGetCookies with its default first.
 */
public class OnCanGetCookiesMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private String url;
    @MessageField
    private String cookies;
    /**
     * The only field with a setter. If the handler never calls it, the value the engine passed in
     * goes back unchanged.
     */
    @MessageField
    private boolean canGetCookies;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnCanGetCookiesMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order; canGetCookies here is the engine's default answer.
     */
    public OnCanGetCookiesMessage(int uid, int browserContextId, String url, String cookies,
                                  boolean canGetCookies) {
        super(uid);
        this.browserContextId = browserContextId;
        this.url = url;
        this.cookies = cookies;
        this.canGetCookies = canGetCookies;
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

    public boolean isCanGetCookies() {
        return canGetCookies;
    }

    public void setCanGetCookies(boolean canGetCookies) {
        this.canGetCookies = canGetCookies;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnCanGetCookiesMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", cookies='").append(cookies).append('\'');
        // The flag prints as true or false without quotes, unlike the three string fields.
        sb.append(", canGetCookies=").append(canGetCookies);
        sb.append('}');
        return sb.toString();
    }
}
