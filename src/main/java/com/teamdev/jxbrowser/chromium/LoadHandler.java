package com.teamdev.jxbrowser.chromium;

/**
 * Decides on navigations and certificate errors.
 *
 * @see Browser#setLoadHandler(LoadHandler)
 */
public interface LoadHandler {

    /**
     * Returns {@code true} to cancel the navigation.
     */
    boolean onLoad(LoadParams params);

    /**
     * Returns {@code true} to allow a back or forward navigation.
     */
    boolean canNavigateOnBackspace();

    /**
     * Returns {@code true} to cancel the load that met the certificate error.
     */
    boolean onCertificateError(CertificateErrorParams params);
}
