/*
 * Carries one credentials request. The URL, host, port, scheme, realm and proxy flag are fixed by
 * the constructor. User name and password are the only mutable state, written by the delegate
 * before it returns from onAuthRequired.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a server or proxy that asks for credentials. The delegate sets the user name and
 * password here and returns {@code true} from {@link NetworkDelegate#onAuthRequired} to send them.
 */
public final class AuthRequiredParams {

    private final String url;
    private final String host;
    private final int port;
    private final boolean proxy;
    private final String scheme;
    private final String realm;
    /**
     * Starts empty rather than null, and the setters keep it so, so getUsername and getPassword
     * never return null.
     */
    private String username = "";
    private String password = "";

    public AuthRequiredParams(String url, String host, int port, boolean proxy, String scheme,
                              String realm) {
        this.url = url;
        this.host = host;
        this.port = port;
        this.proxy = proxy;
        this.scheme = scheme;
        this.realm = realm;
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

    /**
     * Returns {@code true} if a proxy asks for the credentials, {@code false} for a server.
     */
    public boolean isProxy() {
        return proxy;
    }

    /**
     * Returns the authentication scheme, e.g. "basic".
     */
    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // A null name is stored as an empty string, as is a null password in setPassword.
        this.username = username == null ? "" : username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }
}
