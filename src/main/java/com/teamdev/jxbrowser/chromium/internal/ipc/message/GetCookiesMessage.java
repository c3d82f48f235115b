/*
 * The caller fills url through the full constructor, and the answer arrives in cookies through
 * setCookies. url has no setter, so a uid-only message leaves url null, which is neither the empty
 * string nor a real URL.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine for the cookies of the browser's context: all of them when url is "", otherwise
 * those that would be sent to url. The engine answers with cookies filled in, in the text format of
 * {@link com.teamdev.jxbrowser.chromium.internal.CookieParser}.
 */
public class GetCookiesMessage extends DataMessage {

    @MessageField
    private String url;
    @MessageField
    private String cookies;

    public GetCookiesMessage(int uid) {
        super(uid);
    }

    /**
     * Takes cookies too, so the same constructor builds either a request with null cookies or a
     * complete reply.
     */
    public GetCookiesMessage(int uid, String url, String cookies) {
        super(uid);
        this.url = url;
        this.cookies = cookies;
    }

    public String getURL() {
        return url;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetCookiesMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", url='").append(url).append('\'');
        sb.append(", cookies='").append(cookies).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
