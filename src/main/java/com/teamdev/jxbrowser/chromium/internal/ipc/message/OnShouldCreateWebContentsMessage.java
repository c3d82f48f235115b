/*
 * Holds a frame name, a target URL and a shouldCreate flag. The two strings are fixed once the
 * message is built, and only the flag can change, through setShouldCreate. Built with only a uid,
 * the flag is false and both strings are null.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a popup may open; the library answers in place with the should-create flag.
 */
public class OnShouldCreateWebContentsMessage extends DataMessage {

    @MessageField
    private String frameName;
    @MessageField
    private String targetURL;
    @MessageField
    private boolean shouldCreate;

    /**
     * Leaves every field at its Java default.
     */
    public OnShouldCreateWebContentsMessage(int uid) {
        super(uid);
    }

    /**
     * frameName comes before targetURL; both are Strings, so a swap compiles.
     */
    public OnShouldCreateWebContentsMessage(int uid, String frameName, String targetURL,
                                            boolean shouldCreate) {
        super(uid);
        this.frameName = frameName;
        this.targetURL = targetURL;
        this.shouldCreate = shouldCreate;
    }

    public String getFrameName() {
        return frameName;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public boolean isShouldCreate() {
        return shouldCreate;
    }

    public void setShouldCreate(boolean shouldCreate) {
        this.shouldCreate = shouldCreate;
    }

    /**
     * Null strings print as 'null' inside the quotes, and empty ones as ''.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnShouldCreateWebContentsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameName='").append(frameName).append('\'');
        sb.append(", targetURL='").append(targetURL).append('\'');
        sb.append(", shouldCreate=").append(shouldCreate);
        sb.append('}');
        return sb.toString();
    }
}
