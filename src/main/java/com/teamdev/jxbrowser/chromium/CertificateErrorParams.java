/*
 * Immutable record passed to LoadHandler.onCertificateError. It ties a failing URL to the
 * certificate presented, the kind of resource being loaded and the error found.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

/**
 * A certificate error met while loading a resource.
 *
 * @see LoadHandler#onCertificateError(CertificateErrorParams)
 */
public final class CertificateErrorParams {

    private final String url;
    private final Certificate certificate;
    private final ResourceType resourceType;
    /**
     * The error is held as the engine's NetError value; all four fields are stored exactly as
     * given, including null.
     */
    private final NetError certificateError;

    public CertificateErrorParams(String url, Certificate certificate, ResourceType resourceType,
            NetError certificateError) {
        this.url = url;
        this.certificate = certificate;
        this.resourceType = resourceType;
        this.certificateError = certificateError;
    }

    public String getURL() {
        return url;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public NetError getCertificateError() {
        return certificateError;
    }
}
