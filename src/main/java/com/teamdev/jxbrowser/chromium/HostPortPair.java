/*
 * Immutable host name and port. Neither is checked, so a null host or any int port is kept as
 * given.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A host name and a port.
 */
public final class HostPortPair {

    private final String host;
    private final int port;

    public HostPortPair(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
