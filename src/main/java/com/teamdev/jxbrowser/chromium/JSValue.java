package com.teamdev.jxbrowser.chromium;

/**
 * This class provides some convenience methods to specify a JavaScript value
 * that comes from the parent {@link JSContext JavaScript context}.
 *
 * @see JSValue#create(double)
 * @see JSValue#create(boolean)
 * @see JSValue#create(String)
 * @see JSValue#createNull()
 * @see JSValue#createUndefined()
 */
public class JSValue {

    /**
     * Type flags. Each factory sets one of them, and booleans also set trueValue and falseValue.
     * An instance from the package-private constructor has every flag false until a subclass sets
     * one.
     */
    private boolean undefined;
    private boolean object;
    private boolean nullValue;
    private boolean trueValue;
    private boolean falseValue;
    private boolean string;
    private boolean bool;
    private boolean number;
    private boolean function;

    /**
     * Payload fields are meaningful only for the matching flag. Otherwise the getters return the
     * field defaults: false, 0.0 or null.
     */
    private boolean booleanValue;
    private double numberValue;
    private String stringValue;


    /**
     * Creates an instance that represents a JavaScript {@code number} value.
     *
     * @param number JavaScript Number
     */
    public static JSValue create(final double number) {
        JSValue jsValue = new JSValue();
        jsValue.number = true;
        // Any double is stored unchanged, including NaN and the infinities.
        jsValue.numberValue = number;
        return jsValue;
    }

    /**
     * Creates an instance that represents a JavaScript {@code boolean} value.
     *
     * @param bool JavaScript Boolean
     */
    public static JSValue create(final boolean bool) {
        JSValue jsValue = new JSValue();
        jsValue.bool = true;
        // create(true) gives isTrue()=true, isFalse()=false, getBoolean()=true. create(false)
        // gives the reverse.
        jsValue.trueValue = bool;
        jsValue.falseValue = !bool;
        jsValue.booleanValue = bool;
        return jsValue;
    }

    /**
     * Creates an instance that represents a JavaScript {@code undefined} value.
     */
    public static JSValue createUndefined() {
        JSValue jsValue = new JSValue();
        jsValue.undefined = true;
        return jsValue;
    }

    /**
     * Creates an instance that represents a JavaScript {@code string} value.
     *
     * @param string JavaScript String
     */
    public static JSValue create(final String string) {
        JSValue jsValue = new JSValue();
        jsValue.string = true;
        // A null argument is stored as is: isString() still returns true and getString() returns
        // null.
        jsValue.stringValue = string;
        return jsValue;
    }

    /**
     * Creates an instance that represents {@code null}.
     */
    public static JSValue createNull() {
        JSValue jsValue = new JSValue();
        jsValue.nullValue = true;
        return jsValue;
    }

    /**
     * Creates an instance of this class.
     */
    JSValue() {
    }

    /**
     * Returns {@code true} if this JSValue is a JavaScript {@code undefined}.
     */
    public boolean isUndefined() {
        return undefined;
    }

    /**
     * Returns {@code true} if this JSValue is an Object.
     */
    public boolean isObject() {
        return object;
    }

    /**
     * Returns {@code true} if this JSValue is {@code null}.
     */
    public boolean isNull() {
        return nullValue;
    }

    /**
     * Returns {@code true} if this JSValue is {@code true}.
     */
    public boolean isTrue() {
        return trueValue;
    }

    /**
     * Returns {@code true} if this JSValue is {@code false}.
     */
    public boolean isFalse() {
        return falseValue;
    }

    /**
     * Returns {@code true} if this JSValue is a {@code String}.
     */
    public boolean isString() {
        return string;
    }

    /**
     * Returns {@code true} if this JSValue is a Boolean.
     */
    public boolean isBoolean() {
        return bool;
    }

    /**
     * Returns {@code true} if this JSValue is a {@code Number}.
     */
    public boolean isNumber() {
        return number;
    }

    /**
     * Returns {@code true} if this JSValue is a {@code Function}.
     */
    public boolean isFunction() {
        return function;
    }

    /**
     * Returns the boolean value of this JSValue.
     */
    public boolean getBoolean() {
        return booleanValue;
    }

    /**
     * Returns the number value of this JSValue.
     */
    public double getNumber() {
        return numberValue;
    }

    /**
     * Returns the string value of this JSValue.
     */
    public String getString() {
        return stringValue;
    }

    /**
     * Sets the type of the value.
     *
     * @param object {@code true} if the current value is an object
     */
    protected void setObject(boolean object) {
        // Subclasses mark their kind through these setters. For example, JSObject calls
        // setObject(true) in its constructor.
        this.object = object;
    }

    /**
     * Sets the type of the value.
     *
     * @param function {@code true} if the current value is a function
     */
    protected void setFunction(boolean function) {
        this.function = function;
    }

    @Override
    public String toString() {
        return "JSValue{" +
                "isUndefined=" + undefined +
                ", isObject=" + object +
                ", isNull=" + nullValue +
                ", isTrue=" + trueValue +
                ", isFalse=" + falseValue +
                ", isString=" + string +
                ", isBoolean=" + bool +
                ", isNumber=" + number +
                ", booleanValue=" + booleanValue +
                ", numberValue=" + numberValue +
                ", stringValue='" + stringValue + '\'' +
                '}';
    }
}
