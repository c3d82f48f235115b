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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HostPortPair)) {
            return false;
        }
        HostPortPair that = (HostPortPair) obj;
        return port == that.port && (host == null ? that.host == null : host.equals(that.host));
    }

    @Override
    public int hashCode() {
        return 31 * (host == null ? 0 : host.hashCode()) + port;
    }

    /**
     * Returns "host:port".
     */
    @Override
    public String toString() {
        return host + ":" + port;
    }
}
