/*
 * Holds one page-script call to a browser function in both directions. The name and args arrive
 * filled in, and the handler answers on the same object: it sets returnValue on success or
 * errorMessage on failure through the two setters. Only these two answer fields have setters. The
 * call's identity and arguments stay fixed once built.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * A call from page script to a browser function, with its serialized arguments. The library
 * answers in place with the serialized return value, or with an error message.
 */
public class OnInvokeJSFunctionMessage extends DataMessage {

    @MessageField
    private String name;
    @MessageField
    private String args;
    @MessageField
    private String returnValue;
    @MessageField
    private String errorMessage;

    /**
     * Leaves every field at its Java default.
     */
    public OnInvokeJSFunctionMessage(int uid) {
        super(uid);
    }

    public OnInvokeJSFunctionMessage(int uid, String name, String args, String returnValue,
                                     String errorMessage) {
        super(uid);
        this.name = name;
        this.args = args;
        this.returnValue = returnValue;
        this.errorMessage = errorMessage;
    }

    public String getName() {
        return name;
    }

    public String getArgs() {
        return args;
    }

    public String getReturnValue() {
        return returnValue;
    }

    /**
     * The two setters do not clear each other, so an object reused for a second answer keeps any
     * earlier value in the other field.
     */
    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnInvokeJSFunctionMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", name='").append(name).append('\'');
        sb.append(", args='").append(args).append('\'');
        // Each string is quoted, so a null value reads args='null', which differs from an empty
        // value args=''.
        sb.append(", returnValue='").append(returnValue).append('\'');
        sb.append(", errorMessage='").append(errorMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
