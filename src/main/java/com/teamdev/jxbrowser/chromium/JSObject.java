package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.JSGetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.JSHasMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.JSRemoveMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.JSSetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

/**
 * This class provides access to a JavaScript object within the
 * {@link JSContext JavaScript context} it belongs to.
 * <p/>
 * Properties of the object can be checked, read, set and removed by their keys.
 */
public class JSObject extends JSValue {

    /**
     * Native handle sent with every channel message. The constructor rejects 0 and the field is
     * final, so it stays the same for this wrapper's lifetime.
     */
    private final long nativePtr;
    private final JSContext context;


    /**
     * Creates an instance of this class.
     *
     * @param nativePtr wrapped native pointer
     * @param context   parent {@link JSContext JavaScript context}
     */
    JSObject(long nativePtr, JSContext context) {
        // A zero pointer cannot address a native object, so construction fails here instead of
        // yielding a wrapper whose every call would post it.
        if (nativePtr == 0) {
            throw new IllegalArgumentException("Invalid ptr value.");
        }
        if (context == null) {
            throw new IllegalArgumentException("JavaScript context cannot be null.");
        }
        this.nativePtr = nativePtr;
        this.context = context;
        // Sets the inherited JSValue flag, so isObject() returns true for every JSObject.
        setObject(true);
    }

    final long getNativePtr() {
        return nativePtr;
    }

    /**
     * Returns {@link JSContext JavaScript context}
     *
     * @return parent JavaScript context.
     */
    public JSContext getContext() {
        return context;
    }

    /**
     * Indicates whether the current JavaScript object has been disposed and does not represent JS value.
     * In this case, any methods invoked on this object will throw {@code IllegalStateException}.
     */
    public boolean isDisposed() {
        // Disposal follows the owning context: once the context reports disposed, has, get, set
        // and remove throw IllegalStateException before posting anything.
        return getContext().isDisposed() || nativePtr == 0;
    }

    /**
     * Returns {@code true} if the current object provides access to the specified property.
     *
     * @param key property key
     *
     * @throws IllegalStateException if the current object has already been disposed.
     */
    public boolean has(String key) {
        // The key check runs before the disposal check, so a null or empty key raises
        // IllegalArgumentException even on a disposed object.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        if (isDisposed()) {
            throw new IllegalStateException("JSObject is not valid or already disposed");
        }
        // post returns the reply message, and the result is read from that reply. Each request
        // gets a new id from MessageUIDGenerator.
        JSHasMessage response = getContext().getChannel().post(new JSHasMessage(
                MessageUIDGenerator.generate(), nativePtr, key));
        return response.isHasKey();
    }

    /**
     * Returns {@link JSValue value} associated with the specified key
     * in the current JavaScript object.
     *
     * @param key property key
     *
     * @throws IllegalStateException if the current object has already been disposed.
     */
    public JSValue get(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        if (isDisposed()) {
            throw new IllegalStateException("JSObject is not valid or already disposed");
        }
        JSGetMessage response = getContext().getChannel().post(new JSGetMessage(
                MessageUIDGenerator.generate(), nativePtr, context.getId(), key));
        return JSValueConverter.fromGetMessage(response, getContext());
    }

    /**
     * Sets {@link JSValue value} associates with the specified {@code key}.
     *
     * @param key   property key
     * @param value new value
     *
     * @throws IllegalStateException if the current object has already been disposed.
     */
    public boolean set(String key, JSValue value) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        if (value == null) {
            throw new IllegalArgumentException("The value parameter cannot be null.");
        }
        if (isDisposed()) {
            throw new IllegalStateException("JSObject is not valid or already disposed");
        }
        // Objects from another JavaScript context cannot be set
        if (value instanceof JSObject) {
            JSContext valueContext = ((JSObject) value).getContext();
            // Contexts are compared with equals. A JSObject owned by a different context is
            // rejected before serialization, so no message is sent.
            if (!getContext().equals(valueContext)) {
                throw new IllegalArgumentException("The value that represents JSObject with a different context cannot be set.");
            }
        }
        String serializedValue = JSValueConverter.serialize(value);
        JSSetMessage response = getContext().getChannel().post(new JSSetMessage(
                MessageUIDGenerator.generate(), nativePtr, key, serializedValue, false));
        // Failure is reported only through the returned boolean. A false reply does not raise an
        // exception.
        return response.isSuccess();
    }

    /**
     * Removes the specified key and its associated value from the current JavaScript object.
     *
     * @param key property key
     *
     * @throws IllegalStateException if the current object has already been disposed.
     */
    public boolean remove(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key parameter cannot be null or empty.");
        }
        if (isDisposed()) {
            throw new IllegalStateException("JSObject is not valid or already disposed");
        }
        JSRemoveMessage response = getContext().getChannel().post(new JSRemoveMessage(
                MessageUIDGenerator.generate(), nativePtr, key));
        return response.isSuccess();
    }
}
