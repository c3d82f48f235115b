/*
 * Asks for login details for one server or proxy challenge. It carries the browser context, a
 * dialogId, the page URL, the host and port, whether it is a proxy, and the auth scheme and realm.
 * The values are fixed once built, so the answer travels in a separate message that is matched by
 * dialogId.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for credentials for a server or proxy. The answer goes back later as a
 * CloseAuthDialogMessage carrying the same dialogId.
 */
public class OnRunAuthDialogMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private int dialogId;
    @MessageField
    private String url;
    @MessageField
    private String host;
    /**
     * port is an int with no range check here, and the uid-only constructor leaves it at 0.
     */
    @MessageField
    private int port;
    @MessageField
    private boolean proxy;
    @MessageField
    private String scheme;
    @MessageField
    private String realm;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnRunAuthDialogMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order. url and host are neighbouring Strings, so swapping them
     * compiles without error.
     */
    public OnRunAuthDialogMessage(int uid, int browserContextId, int dialogId, String url,
                                  String host, int port, boolean proxy, String scheme,
                                  String realm) {
        super(uid);
        this.browserContextId = browserContextId;
        this.dialogId = dialogId;
        this.url = url;
        this.host = host;
        this.port = port;
        this.proxy = proxy;
        this.scheme = scheme;
        this.realm = realm;
    }

    public int getBrowserContextId() {
        return browserContextId;
    }

    /**
     * The getter is spelled getDialogID while the field is dialogId, and callers must use this
     * spelling.
     */
    public int getDialogID() {
        return dialogId;
    }

    public String getURL() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isProxy() {
        return proxy;
    }

    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnRunAuthDialogMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", dialogId=").append(dialogId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", host='").append(host).append('\'');
        sb.append(", port=").append(port);
        sb.append(", proxy=").append(proxy);
        sb.append(", scheme='").append(scheme).append('\'');
        sb.append(", realm='").append(realm).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
