/*
 * Request and reply in one class: cookie goes out and count comes back, written in that order by
 * DataMessage.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to delete the cookies of the browser's context that have the name, domain and
 * path of the given cookie (one line of
 * {@link com.teamdev.jxbrowser.chromium.internal.CookieParser} text), or every cookie when cookie
 * is "". The engine answers with the number deleted in count.
 */
public class DeleteCookieMessage extends DataMessage {

    /**
     * getDataSize counts it as 4 bytes plus its UTF-8 length.
     */
    @MessageField
    private String cookie;
    /**
     * Only count has a setter, so the reply changes it and leaves cookie as it was received.
     */
    @MessageField
    private int count;

    /**
     * For deserialize: cookie is null and count is 0 until they are filled.
     */
    public DeleteCookieMessage(int uid) {
        super(uid);
    }

    public DeleteCookieMessage(int uid, String cookie, int count) {
        super(uid);
        this.cookie = cookie;
        this.count = count;
    }

    public String getCookie() {
        return cookie;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeleteCookieMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // The cookie is quoted; a null prints as null.
        sb.append(", cookie='").append(cookie).append('\'');
        sb.append(", count=").append(count);
        sb.append('}');
        return sb.toString();
    }
}
