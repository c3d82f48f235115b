/*
 * A uid-only request whose loading flag starts false and receives the answer through setLoading,
 * so a false read before the reply is the default rather than a stored state.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the browser is loading.
 */
public class IsLoadingMessage extends DataMessage {

    @MessageField
    private boolean loading;

    public IsLoadingMessage(int uid) {
        super(uid);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IsLoadingMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", loading=").append(loading);
        sb.append('}');
        return sb.toString();
    }
}
