/*
 * Holds a certificate-selection request and, through setSelectedIndex, its answer in the same
 * object. selectedIndex is the only field a method can change after construction. host, port and
 * certificates are fixed by the constructor and read back through getters.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to choose a client certificate for a host and port. The certificates are
 * separated by ';', each in the comma-separated form of
 * {@link OnAllowCertificateErrorMessage#getCert()}. The library answers with a message of this
 * type and the same request id whose selected index is the chosen certificate, or -1 for none.
 */
public class OnSelectClientCertificateMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private String host;
    @MessageField
    private int port;
    @MessageField
    private String certificates;
    /**
     * With the uid-only constructor this stays 0, not -1, until setSelectedIndex is called.
     */
    @MessageField
    private int selectedIndex;

    /**
     * Leaves every field at its Java default.
     */
    public OnSelectClientCertificateMessage(int uid) {
        super(uid);
    }

    /**
     * host and certificates are both Strings with an int between them, so passing them in the
     * wrong order still compiles.
     */
    public OnSelectClientCertificateMessage(int uid, int requestId, String host, int port,
                                            String certificates, int selectedIndex) {
        super(uid);
        this.requestId = requestId;
        this.host = host;
        this.port = port;
        this.certificates = certificates;
        this.selectedIndex = selectedIndex;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getCertificates() {
        return certificates;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The two String fields are wrapped in single quotes without escaping, and a null one prints
     * as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnSelectClientCertificateMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", host='").append(host).append('\'');
        sb.append(", port=").append(port);
        sb.append(", certificates='").append(certificates).append('\'');
        sb.append(", selectedIndex=").append(selectedIndex);
        sb.append('}');
        return sb.toString();
    }
}
