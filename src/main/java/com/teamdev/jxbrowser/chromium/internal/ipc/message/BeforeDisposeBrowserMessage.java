/*
 * Has no annotated fields, so getDataSize gives 0 and only what CommonMessage writes goes out.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine a browser is about to be disposed; posted and answered before disposal.
 */
public class BeforeDisposeBrowserMessage extends DataMessage {

    public BeforeDisposeBrowserMessage(int uid) {
        super(uid);
    }

    @Override
    public String toString() {
        // Shows only the type and the uid, since there are no fields.
        final StringBuilder sb = new StringBuilder("BeforeDisposeBrowserMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append('}');
        return sb.toString();
    }
}
