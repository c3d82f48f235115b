/*
 * Asks the library for a native window handle and carries it back in the same instance. handle is
 * the only field. The library sets it through setHandle and the asking side reads it with
 * getHandle.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the native handle of the window that holds the view. The library fills in handle and
 * sends the message back.
 */
public class OnGetParentForWindowlessPluginMessage extends DataMessage {

    /**
     * Held as a long so a 64-bit native handle fits. It is 0 until set when the instance comes
     * from the uid constructor.
     */
    @MessageField
    private long handle;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnGetParentForWindowlessPluginMessage(int uid) {
        super(uid);
    }

    public OnGetParentForWindowlessPluginMessage(int uid, long handle) {
        super(uid);
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnGetParentForWindowlessPluginMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // Prints the handle as a signed decimal long.
        sb.append(", handle=").append(handle);
        sb.append('}');
        return sb.toString();
    }
}
