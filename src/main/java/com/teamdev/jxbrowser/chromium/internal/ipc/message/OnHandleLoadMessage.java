/*
 * Carries a navigation check from the engine to the library and the answer back in the same
 * instance. The full constructor fixes the url, load type, load policy and the redirect and
 * back-forward flags. cancel is the only field with a setter, so a handler reads the rest through
 * getters and writes only its decision. toString lists all six fields.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a navigation may go on; the library answers in place with the cancel flag.
 */
public class OnHandleLoadMessage extends DataMessage {

    @MessageField
    private String url;
    /**
     * loadType and loadPolicy are raw int codes. They are only stored and returned here, never
     * checked against a range.
     */
    @MessageField
    private int loadType;
    @MessageField
    private int loadPolicy;
    @MessageField
    private boolean redirect;
    @MessageField
    private boolean backForward;
    /**
     * The answer field. If the handler does not call setCancel, the value given to the constructor
     * goes back unchanged; from the uid constructor that value is false.
     */
    @MessageField
    private boolean cancel;

    /**
     * Leaves every field at its Java default.
     */
    public OnHandleLoadMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order. Two ints and three booleans sit next to each other, so swapped
     * arguments still compile.
     */
    public OnHandleLoadMessage(int uid, String url, int loadType, int loadPolicy, boolean redirect,
                               boolean backForward, boolean cancel) {
        super(uid);
        this.url = url;
        this.loadType = loadType;
        this.loadPolicy = loadPolicy;
        this.redirect = redirect;
        this.backForward = backForward;
        this.cancel = cancel;
    }

    public String getURL() {
        return url;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getLoadPolicy() {
        return loadPolicy;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public boolean isBackForward() {
        return backForward;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnHandleLoadMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", url='").append(url).append('\'');
        sb.append(", loadType=").append(loadType);
        sb.append(", loadPolicy=").append(loadPolicy);
        sb.append(", redirect=").append(redirect);
        sb.append(", backForward=").append(backForward);
        sb.append(", cancel=").append(cancel);
        sb.append('}');
        return sb.toString();
    }
}
