/*
 * Groups a lookup on two long pointer values and a String key with a description of the value
 * found. That description is made of nine type flags and one slot per value kind: boolean, double,
 * String and long. The four-argument constructor fills only the lookup part, while the long
 * constructor also sets the flags and slots. Getters return each field, and toString prints them
 * all. No code here ties the flags to the slots, so a reader must pick the value getter from the
 * flags.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class JSGetMessage extends DataMessage {

    @MessageField
    private long ptr;

    @MessageField
    private long contextPtr;

    @MessageField
    private String key;

    /**
     * The type flags are independent booleans. Nothing here makes them exclusive, so several or
     * none can be true.
     */
    @MessageField
    private boolean isUndefined;

    @MessageField
    private boolean isObject;

    @MessageField
    private boolean isNull;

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

    /**
     * Slots whose kind the flags do not select keep whatever the constructor was given.
     */
    @MessageField
    private boolean booleanValue;

    @MessageField
    private double numberValue;

    @MessageField
    private String stringValue;

    @MessageField
    private long objectValue;

    /**
     * With only a uid, the pointers are 0, the strings are null and every flag is false.
     */
    public JSGetMessage(int uid) {
        super(uid);
    }

    /**
     * Fills only the lookup part. The flags stay false and the slots stay at false, 0.0, null and
     * 0, so a message built here reports no type at all.
     */
    public JSGetMessage(int uid, long ptr, long contextPtr, String key) {
        super(uid);
        this.ptr = ptr;
        this.contextPtr = contextPtr;
        this.key = key;
    }

    /**
     * Positional in declaration order: ptr, contextPtr and key, then the nine flags, then the four
     * slots. Adjacent booleans can be swapped without a compile error, so this order must be kept
     * by every caller.
     */
    public JSGetMessage(int uid, long ptr, long contextPtr, String key,
                        boolean isUndefined, boolean isObject,
                        boolean isNull, boolean isTrue,
                        boolean isFalse, boolean isString,
                        boolean isBoolean, boolean isNumber,
                        boolean isFunction, boolean booleanValue,
                        double numberValue, String stringValue,
                        long objectValue) {
        super(uid);
        this.ptr = ptr;
        this.contextPtr = contextPtr;
        this.key = key;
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

    public long getPtr() {
        return ptr;
    }

    public long getContextPtr() {
        return contextPtr;
    }

    public String getKey() {
        return key;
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

    public double getNumberValue() {
        return numberValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public long getObjectValue() {
        return objectValue;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JSGetMessage");
        sb.append("{type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", ptr=").append(ptr);
        sb.append(", contextPtr=").append(contextPtr);
        // key and stringValue are wrapped in single quotes, so an empty string prints as '' and a
        // null one as 'null', while numbers and flags print bare.
        sb.append(", key='").append(key).append('\'');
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
