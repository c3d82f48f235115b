/*
 * Carries a yes-or-no question between the engine and the library, with the answer held in the
 * same type. proceed is the only field and has both a getter and a setter. A handler can therefore
 * set the answer on an instance and send it back.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells that reloading the page would send its POST data again. The library answers with a
 * message of this type whose proceed flag says whether to send it.
 */
public class OnFormRepostWarningShowMessage extends DataMessage {

    /**
     * false by default, so an instance built with the uid constructor answers no unless
     * setProceed(true) is called.
     */
    @MessageField
    private boolean proceed;

    /**
     * Leaves every field at its Java default.
     */
    public OnFormRepostWarningShowMessage(int uid) {
        super(uid);
    }

    /**
     * Builds a message that already holds the answer.
     */
    public OnFormRepostWarningShowMessage(int uid, boolean proceed) {
        super(uid);
        this.proceed = proceed;
    }

    public boolean isProceed() {
        return proceed;
    }

    public void setProceed(boolean proceed) {
        this.proceed = proceed;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnFormRepostWarningShowMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", proceed=").append(proceed);
        sb.append('}');
        return sb.toString();
    }
}
