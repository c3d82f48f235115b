/*
 * Request and reply in one class: the frame id, command and value go out and result comes back,
 * serialized by DataMessage in that order.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Runs an editor command, with an optional value, in a frame; result tells whether it ran.
 */
public class ExecuteCommandMessage extends DataMessage {

    /**
     * No getter is declared for it; it is read only through serialization and toString.
     */
    @MessageField
    private long frameId;
    @MessageField
    private String command;
    /**
     * May be null; it still takes 4 bytes in getDataSize.
     */
    @MessageField
    private String value;
    @MessageField
    private boolean result;

    /**
     * For deserialize: every field keeps its default, and the strings are null.
     */
    public ExecuteCommandMessage(int uid) {
        super(uid);
    }

    /**
     * Request form: result starts false and is set on the reply.
     */
    public ExecuteCommandMessage(int uid, long frameId, String command, String value) {
        this(uid, frameId, command, value, false);
    }

    public ExecuteCommandMessage(int uid, long frameId, String command, String value,
            boolean result) {
        super(uid);
        this.frameId = frameId;
        this.command = command;
        this.value = value;
        this.result = result;
    }

    public String getCommand() {
        return command;
    }

    public boolean getResult() {
        return result;
    }

    /**
     * Only result can be set; the other fields stay as they were sent.
     */
    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExecuteCommandMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", command='").append(command).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", result=").append(result);
        sb.append('}');
        return sb.toString();
    }
}
