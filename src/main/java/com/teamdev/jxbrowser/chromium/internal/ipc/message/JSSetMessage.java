/*
 * Holds a long pointer, a key, a value string and a success flag. All four are set through the
 * constructors, read back through getters and printed by toString.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class JSSetMessage extends DataMessage {

    @MessageField
    private long ptr;

    @MessageField
    private String key;

    @MessageField
    private String value;

    @MessageField
    private boolean success;

    /**
     * With only a uid, ptr is 0, key and value are null, and success is false.
     */
    public JSSetMessage(int uid) {
        super(uid);
    }

    /**
     * key and value are both String and adjacent, so passing them in the wrong order compiles
     * silently.
     */
    public JSSetMessage(int uid, long ptr, String key, String value, boolean success) {
        super(uid);
        this.ptr = ptr;
        this.key = key;
        this.value = value;
        this.success = success;
    }

    public long getPtr() {
        return ptr;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JSSetMessage");
        sb.append("{type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", ptr=").append(ptr);
        // key and value are quoted, so null prints as 'null' and an empty string as ''.
        sb.append(", key='").append(key).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", success=").append(success);
        sb.append('}');
        return sb.toString();
    }

}
