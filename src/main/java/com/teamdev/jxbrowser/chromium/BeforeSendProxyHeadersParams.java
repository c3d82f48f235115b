/*
 * Immutable record of a request headed for a proxy. RequestParams keeps the id, URL and method.
 * This class adds the headers plus how the proxy was chosen: the bypass and PAC-script flags, the
 * proxy type and the proxy server.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a request whose headers are about to be sent to a proxy. Changes to the headers are
 * sent instead of the original ones.
 */
public final class BeforeSendProxyHeadersParams extends RequestParams {

    private final HttpHeaders headers;
    private final boolean proxyBypassed;
    private final boolean pacScriptUsed;
    private final ProxyType proxyType;
    private final HostPortPair proxyServer;

    public BeforeSendProxyHeadersParams(long requestId, String url, String method,
                                        HttpHeaders headers, boolean proxyBypassed,
                                        boolean pacScriptUsed, ProxyType proxyType,
                                        HostPortPair proxyServer) {
        super(requestId, url, method);
        // Stored by reference, so edits through getHeaders reach the same object the constructor
        // got.
        this.headers = headers;
        this.proxyBypassed = proxyBypassed;
        this.pacScriptUsed = pacScriptUsed;
        this.proxyType = proxyType;
        this.proxyServer = proxyServer;
    }

    /**
     * Returns that stored object itself, not a copy, which is what lets a delegate change the
     * headers to be sent.
     */
    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * Returns {@code true} if the proxy bypass rules sent the request around the proxy.
     */
    public boolean isProxyBypassed() {
        return proxyBypassed;
    }

    /**
     * Returns {@code true} if a PAC script chose the proxy.
     */
    public boolean isPacScriptUsed() {
        return pacScriptUsed;
    }

    /**
     * Returns the scheme of the proxy server.
     */
    public ProxyType getProxyType() {
        return proxyType;
    }

    /**
     * Returns the host and port of the proxy server.
     */
    public HostPortPair getProxyServer() {
        return proxyServer;
    }
}
