/*
 * Asks the library for the registered function names and carries the answer back in the same
 * instance. functionNames is the only field. The library writes it through the setter and the
 * asking side reads it through the getter.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for the names of the registered browser functions; the library answers in place with
 * the names, each followed by one space.
 */
public class OnGetJSFunctionsMessage extends DataMessage {

    /**
     * Holds all names in one string. For two functions a and b the answer is "a b ", with a
     * trailing space; the uid constructor leaves it null.
     */
    @MessageField
    private String functionNames;

    /**
     * Leaves every field at its Java default.
     */
    public OnGetJSFunctionsMessage(int uid) {
        super(uid);
    }

    public OnGetJSFunctionsMessage(int uid, String functionNames) {
        super(uid);
        this.functionNames = functionNames;
    }

    public String getFunctionNames() {
        return functionNames;
    }

    public void setFunctionNames(String functionNames) {
        this.functionNames = functionNames;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnGetJSFunctionsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // The string prints quoted, so the trailing space shows before the closing quote.
        sb.append(", functionNames='").append(functionNames).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
