/*
 * Pairs a browser context id with a single flag. Both are fixed at construction and read through
 * getters, and the message has no reply field.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine whether a browser context has a network delegate or uses
 * its own authentication dialog.
 */
public class SetNetworkDelegateConfigMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private boolean useNativeDialog;

    /**
     * Leaves browserContextId 0 and useNativeDialog false.
     */
    public SetNetworkDelegateConfigMessage(int uid) {
        super(uid);
    }

    /**
     * Neither value is checked here, so any int is accepted as the context id.
     */
    public SetNetworkDelegateConfigMessage(int uid, int browserContextId, boolean useNativeDialog) {
        super(uid);
        this.browserContextId = browserContextId;
        this.useNativeDialog = useNativeDialog;
    }

    public int getBrowserContextId() {
        return browserContextId;
    }

    public boolean isUseNativeDialog() {
        return useNativeDialog;
    }

    /**
     * Lists type, uid, the context id and the flag.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetNetworkDelegateConfigMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", useNativeDialog=").append(useNativeDialog);
        sb.append('}');
        return sb.toString();
    }
}
