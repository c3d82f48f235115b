/*
 * Carries one property removal over the wire. The request is built from ptr and key, and success
 * is the only field with a setter. The side that performs the removal sets success before the
 * answer is read with isSuccess.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Removes a property of a script object; success tells whether it was removed.
 */
public class JSRemoveMessage extends DataMessage {

    @MessageField
    private long ptr;
    @MessageField
    private String key;
    @MessageField
    private boolean success;

    /**
     * Only the uid is set here, so ptr stays 0, key null and success false until deserialize fills
     * them.
     */
    public JSRemoveMessage(int uid) {
        super(uid);
    }

    public JSRemoveMessage(int uid, long ptr, String key) {
        // Passing false means a fresh request never reports a removal before one has happened.
        this(uid, ptr, key, false);
    }

    public JSRemoveMessage(int uid, long ptr, String key, boolean success) {
        super(uid);
        this.ptr = ptr;
        this.key = key;
        this.success = success;
    }

    public long getPtr() {
        return ptr;
    }

    public String getKey() {
        return key;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JSRemoveMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", ptr=").append(ptr);
        sb.append(", key='").append(key).append('\'');
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
