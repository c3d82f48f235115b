/*
 * Carries a script to run in one frame, plus fields that describe the result of running it. The
 * result kind is spread over nine independent boolean flags, and the result value over four typed
 * fields: booleanValue, numberValue, stringValue and a long objectValue. Nothing in the class ties
 * a flag to its value field or makes the flags exclusive, and each getter simply returns its
 * field. toString lists every field, so the printed form grows with the script text.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * The request constructors set only frameId, javaScript and returnValue. Every result field starts
 * as false, 0.0, null or 0; the full constructor (the engine's answer) sets them all.
 */
public class ExecuteJavaScriptMessage extends DataMessage {
    /**
     * The target frame as a long, passed through unchanged and read with getFrameID.
     */
    @MessageField
    private long frameId;
    @MessageField
    private String javaScript;
    /**
     * Read through shouldReturnValue; the three-argument constructor passes false for it.
     */
    @MessageField
    private boolean returnValue;
    @MessageField
    private boolean isUndefined;
    @MessageField
    private boolean isObject;
    @MessageField
    private boolean isNull;
    /**
     * Stored apart from isFalse and booleanValue. Any combination can be set, and the class does
     * not reconcile them.
     */
    @MessageField
    private boolean isTrue;
    @MessageField
    private boolean isFalse;
    @MessageField
    private boolean isString;
    @MessageField
    private boolean isBoolean;
    @MessageField
    private boolean isNumber;
    @MessageField
    private boolean isFunction;
    @MessageField
    private boolean booleanValue;
    @MessageField
    private double numberValue;
    @MessageField
    private String stringValue;
    @MessageField
    private long objectValue;

    /**
     * Sets only the uid. frameId and javaScript also stay at 0 and null, so this instance names no
     * script until other code fills it.
     */
    public ExecuteJavaScriptMessage(int uid) {
        super(uid);
    }

    public ExecuteJavaScriptMessage(int uid, long frameId, String javaScript) {
        this(uid, frameId, javaScript, false);
    }

    public ExecuteJavaScriptMessage(int uid, long frameId, String javaScript, boolean returnValue) {
        super(uid);
        this.frameId = frameId;
        this.javaScript = javaScript;
        this.returnValue = returnValue;
    }

    public ExecuteJavaScriptMessage(int uid, long frameId, String javaScript, boolean returnValue,
            boolean isUndefined, boolean isObject, boolean isNull, boolean isTrue, boolean isFalse,
            boolean isString, boolean isBoolean, boolean isNumber, boolean isFunction,
            boolean booleanValue, double numberValue, String stringValue, long objectValue) {
        // Chains to the request constructor first, which assigns frameId, javaScript and
        // returnValue; the lines after it assign the result fields.
        this(uid, frameId, javaScript, returnValue);
        this.isUndefined = isUndefined;
        this.isObject = isObject;
        this.isNull = isNull;
        this.isTrue = isTrue;
        this.isFalse = isFalse;
        this.isString = isString;
        this.isBoolean = isBoolean;
        this.isNumber = isNumber;
        this.isFunction = isFunction;
        this.booleanValue = booleanValue;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
        this.objectValue = objectValue;
    }

    public long getFrameID() {
        return frameId;
    }

    public String getJavaScript() {
        return javaScript;
    }

    public boolean shouldReturnValue() {
        return returnValue;
    }

    public boolean isUndefined() {
        return isUndefined;
    }

    public boolean isObject() {
        return isObject;
    }

    public boolean isNull() {
        return isNull;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public boolean isFalse() {
        return isFalse;
    }

    public boolean isString() {
        return isString;
    }

    public boolean isBoolean() {
        return isBoolean;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public boolean isFunction() {
        return isFunction;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    /**
     * Returns the stored number whatever isNumber says, so callers should check the flag before
     * trusting it.
     */
    public double getNumberValue() {
        return numberValue;
    }

    /**
     * May be null even when isString is true, since the constructor accepts any string argument.
     */
    public String getStringValue() {
        return stringValue;
    }

    public long getObjectValue() {
        return objectValue;
    }

    /**
     * The script is printed in full and quoted; a null script prints as 'null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExecuteJavaScriptMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", frameId=").append(frameId);
        sb.append(", javaScript='").append(javaScript).append('\'');
        sb.append(", returnValue=").append(returnValue);
        sb.append(", isUndefined=").append(isUndefined);
        sb.append(", isObject=").append(isObject);
        sb.append(", isNull=").append(isNull);
        sb.append(", isTrue=").append(isTrue);
        sb.append(", isFalse=").append(isFalse);
        sb.append(", isString=").append(isString);
        sb.append(", isBoolean=").append(isBoolean);
        sb.append(", isNumber=").append(isNumber);
        sb.append(", isFunction=").append(isFunction);
        sb.append(", booleanValue=").append(booleanValue);
        sb.append(", numberValue=").append(numberValue);
        sb.append(", stringValue='").append(stringValue).append('\'');
        sb.append(", objectValue=").append(objectValue);
        sb.append('}');
        return sb.toString();
    }
}
