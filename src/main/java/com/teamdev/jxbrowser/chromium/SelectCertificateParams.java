/*
 * Holds a client-certificate request from a server: the browser, the host and port, and the
 * offered certificates. The certificate list is copied on the way in and on the way out, so
 * neither the caller's list nor a returned list can change the stored one.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.List;

/**
 * A server's request for a client certificate, with the certificates to choose from.
 */
public class SelectCertificateParams {

    private final Browser browser;
    private final String host;
    private final int port;
    private final List<Certificate> certificates;

    public SelectCertificateParams(Browser browser, String host, int port,
            List<Certificate> certificates) {
        this.browser = browser;
        this.host = host;
        this.port = port;
        // Copies the list so later changes to the caller's list are not seen; a null list makes
        // the ArrayList constructor throw NullPointerException.
        this.certificates = new ArrayList<Certificate>(certificates);
    }

    public Browser getBrowser() {
        return browser;
    }

    /**
     * Returns the host of the server that asks.
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public List<Certificate> getCertificates() {
        // Returns a fresh copy on every call, so editing the result leaves the stored certificates
        // unchanged.
        return new ArrayList<Certificate>(certificates);
    }
}
