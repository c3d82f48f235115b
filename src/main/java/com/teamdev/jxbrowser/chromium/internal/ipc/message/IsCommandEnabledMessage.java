/*
 * command is the question, fixed at construction with no setter. result is the answer and stays
 * false until setResult or the three-argument constructor stores true. The two-argument
 * constructor delegates with false, so a request built with it starts out reporting the command
 * disabled.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether an editor command can run now.
 */
public class IsCommandEnabledMessage extends DataMessage {

    @MessageField
    private String command;
    @MessageField
    private boolean result;

    /**
     * Leaves command null, and nothing here can set it afterwards.
     */
    public IsCommandEnabledMessage(int uid) {
        super(uid);
    }

    public IsCommandEnabledMessage(int uid, String command) {
        this(uid, command, false);
    }

    public IsCommandEnabledMessage(int uid, String command, boolean result) {
        super(uid);
        this.command = command;
        this.result = result;
    }

    public String getCommand() {
        return command;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IsCommandEnabledMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", command='").append(command).append('\'');
        sb.append(", result=").append(result);
        sb.append('}');
        return sb.toString();
    }
}
