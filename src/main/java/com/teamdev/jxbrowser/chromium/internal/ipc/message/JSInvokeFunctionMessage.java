/*
 * Holds four long values (three pointers and a frame id), an args string, a hasResult flag and a
 * result string. All of them are set only by the constructors, read back by getters and printed by
 * toString.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class JSInvokeFunctionMessage extends DataMessage {

    @MessageField
    private long objectPtr;

    @MessageField
    private long functionPtr;

    @MessageField
    private long contextPtr;

    @MessageField
    private long frameId;

    @MessageField
    private String args;

    /**
     * hasResult is kept apart from result, so a null or empty result string alone does not tell
     * whether a result exists; read this flag first.
     */
    @MessageField
    private boolean hasResult;

    @MessageField
    private String result;

    /**
     * With only a uid, all pointers and frameId are 0, args and result are null, and hasResult is
     * false.
     */
    public JSInvokeFunctionMessage(int uid) {
        super(uid);
    }

    /**
     * All seven values are positional, and objectPtr, functionPtr, contextPtr and frameId are all
     * long. Swapping any two of them compiles but mixes up the values.
     */
    public JSInvokeFunctionMessage(int uid, long objectPtr, long functionPtr,
                                   long contextPtr, long frameId, String args,
                                   boolean hasResult, String result) {
        super(uid);
        this.objectPtr = objectPtr;
        this.functionPtr = functionPtr;
        this.contextPtr = contextPtr;
        this.frameId = frameId;
        this.args = args;
        this.hasResult = hasResult;
        this.result = result;
    }

    public long getObjectPtr() {
        return objectPtr;
    }

    public long getFunctionPtr() {
        return functionPtr;
    }

    public long getContextPtr() {
        return contextPtr;
    }

    public long getFrameId() {
        return frameId;
    }

    public String getArgs() {
        return args;
    }

    public boolean hasResult() {
        return hasResult;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JSInvokeFunctionMessage");
        sb.append("{type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", objectPtr=").append(objectPtr);
        sb.append(", functionPtr=").append(functionPtr);
        sb.append(", contextPtr=").append(contextPtr);
        sb.append(", frameId=").append(frameId);
        // args and result are quoted, so a null result prints as result='null' even when hasResult
        // is false.
        sb.append(", args='").append(args).append('\'');
        sb.append(", hasResult=").append(hasResult);
        sb.append(", result='").append(result).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
