/*
 * Engine callback carrying one certificate problem. The library builds its answer as a separate
 * message matched by callbackID, and this class has getters only.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a load may go on despite a certificate error. The answer goes back as an
 * {@link AllowCertificateErrorMessage} with the same callback id. The certificate text holds PEM text,
 * subject name, a self-signed flag ("1" for true), not-valid-before and not-valid-after, comma
 * separated.
 */
public class OnAllowCertificateErrorMessage extends DataMessage {

    /**
     * Distinct from the message uid: the uid pairs a message with its reply, while callbackID
     * names the pending decision that the answer refers to.
     */
    @MessageField
    private int callbackID;
    @MessageField
    private String url;
    /**
     * Kept as one string. A reader finds each part by its position in the comma-separated order;
     * for example, the third part is the self-signed flag.
     */
    @MessageField
    private String cert;
    @MessageField
    private int resourceType;
    @MessageField
    private int certError;

    /**
     * Leaves every field at its Java default.
     */
    public OnAllowCertificateErrorMessage(int uid) {
        super(uid);
    }

    public OnAllowCertificateErrorMessage(int uid, int callbackID, String url, String cert,
                                          int resourceType, int certError) {
        super(uid);
        this.callbackID = callbackID;
        this.url = url;
        this.cert = cert;
        this.resourceType = resourceType;
        this.certError = certError;
    }

    public int getCallbackID() {
        return callbackID;
    }

    public String getURL() {
        return url;
    }

    public String getCert() {
        return cert;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getCertError() {
        return certError;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnAllowCertificateErrorMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", callbackID=").append(callbackID);
        sb.append(", url='").append(url).append('\'');
        // The whole certificate text, PEM included, goes into the string, so log lines for this
        // message can be long.
        sb.append(", cert='").append(cert).append('\'');
        sb.append(", resourceType=").append(resourceType);
        sb.append(", certError=").append(certError);
        sb.append('}');
        return sb.toString();
    }
}
