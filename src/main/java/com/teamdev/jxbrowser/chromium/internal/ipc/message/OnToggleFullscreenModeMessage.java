/*
 * Carries one boolean, fullScreenEnabled, set by the constructor and read through
 * isFullScreenEnabled; there is no setter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that a page enters or leaves fullscreen mode.
 */
public class OnToggleFullscreenModeMessage extends DataMessage {

    /**
     * The uid-only constructor leaves this false, so a message built that way reads as not
     * enabled.
     */
    @MessageField
    private boolean fullScreenEnabled;

    /**
     * Leaves every field at its Java default.
     */
    public OnToggleFullscreenModeMessage(int uid) {
        super(uid);
    }

    public OnToggleFullscreenModeMessage(int uid, boolean fullScreenEnabled) {
        super(uid);
        this.fullScreenEnabled = fullScreenEnabled;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    /**
     * Prints fullScreenEnabled=true or fullScreenEnabled=false after the type and uid.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnToggleFullscreenModeMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", fullScreenEnabled=").append(fullScreenEnabled);
        sb.append('}');
        return sb.toString();
    }
}
