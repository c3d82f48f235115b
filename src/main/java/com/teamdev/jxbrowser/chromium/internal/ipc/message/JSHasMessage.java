/*
 * ptr and key are the question, fixed at construction with getters only. hasKey is the answer, set
 * through setHasKey or the four-argument constructor. The three-argument constructor delegates
 * with hasKey false, so a request reports the property as absent until it is answered.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a script object has a property.
 */
public class JSHasMessage extends DataMessage {

    @MessageField
    private long ptr;
    @MessageField
    private String key;
    @MessageField
    private boolean hasKey;

    /**
     * Leaves ptr 0 and key null, and neither has a setter.
     */
    public JSHasMessage(int uid) {
        super(uid);
    }

    public JSHasMessage(int uid, long ptr, String key) {
        this(uid, ptr, key, false);
    }

    public JSHasMessage(int uid, long ptr, String key, boolean hasKey) {
        super(uid);
        this.ptr = ptr;
        this.key = key;
        this.hasKey = hasKey;
    }

    public long getPtr() {
        return ptr;
    }

    public String getKey() {
        return key;
    }

    /**
     * Named isHasKey, the is-prefix form for a boolean field called hasKey.
     */
    public boolean isHasKey() {
        return hasKey;
    }

    public void setHasKey(boolean hasKey) {
        this.hasKey = hasKey;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JSHasMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", ptr=").append(ptr);
        sb.append(", key='").append(key).append('\'');
        sb.append(", hasKey=").append(hasKey);
        sb.append('}');
        return sb.toString();
    }
}
