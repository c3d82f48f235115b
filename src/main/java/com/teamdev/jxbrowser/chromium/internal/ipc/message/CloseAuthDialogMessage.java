/*
 * Reply to an authentication prompt carrying a context id, a dialog id, a cancel flag and two
 * credential strings, serialized by DataMessage in that field order.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Answers an authentication request of a browser context: cancel, or go on with the
 * credentials. toString leaves the password out.
 */
public class CloseAuthDialogMessage extends DataMessage {

    /**
     * No getter is declared for it; it is read only through serialization and toString.
     */
    @MessageField
    private int browserContextId;
    @MessageField
    private long dialogId;
    @MessageField
    private boolean cancel;
    /**
     * A null string still takes 4 bytes in getDataSize.
     */
    @MessageField
    private String username;
    @MessageField
    private String password;

    public CloseAuthDialogMessage(int uid) {
        super(uid);
    }

    /**
     * With username "bob" and password "pw" the data part is 4 + 8 + 1 + (4 + 3) + (4 + 2) = 26
     * bytes.
     */
    public CloseAuthDialogMessage(int uid, int browserContextId, long dialogId, boolean cancel,
            String username, String password) {
        super(uid);
        this.browserContextId = browserContextId;
        this.dialogId = dialogId;
        this.cancel = cancel;
        this.username = username;
        this.password = password;
    }

    public long getDialogId() {
        return dialogId;
    }

    public boolean isCancel() {
        return cancel;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloseAuthDialogMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", dialogId=").append(dialogId);
        sb.append(", cancel=").append(cancel);
        // The username is quoted; a null prints as null.
        sb.append(", username='").append(username).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
