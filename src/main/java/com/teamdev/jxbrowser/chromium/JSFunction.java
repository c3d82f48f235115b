/*
 * Calls a JavaScript function from Java by serializing the arguments, posting one invoke message
 * over the context's channel and turning the reply back into a JSValue. The constructor marks the
 * object as a function through setFunction. invoke converts each argument with toJSValue and
 * serializes it with JSValueConverter. The reply is either empty (giving undefined), an exception
 * (thrown as BrowserException) or a list of values, whose first entry is returned.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.JSInvokeFunctionMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.util.List;

/**
 * A JavaScript function that can be called from Java.
 */
public class JSFunction extends JSObject {

    JSFunction(long nativePtr, JSContext context) {
        super(nativePtr, context);
        setFunction(true);
    }

    /**
     * Calls the function and returns its result.
     *
     * @param thisObject the object bound to {@code this}, or {@code null} for the global object
     * @param args       the arguments: {@link JSValue}s, strings, numbers, booleans or {@code null}
     * @throws IllegalStateException if the function has already been disposed
     * @throws BrowserException      if the function threw
     */
    public JSValue invoke(JSObject thisObject, Object... args) {
        // The check comes before any serializing or posting, so a disposed function sends no
        // message.
        if (isDisposed()) {
            throw new IllegalStateException("JSObject is not valid or already disposed");
        }
        StringBuilder serialized = new StringBuilder();
        // A null varargs array is treated as no arguments. The serialized arguments are
        // concatenated with no separator between them.
        if (args != null) {
            for (Object arg : args) {
                serialized.append(JSValueConverter.serialize(toJSValue(arg)));
            }
        }
        JSContext context = getContext();
        // A null thisObject is sent as pointer 0.
        long thisPtr = thisObject == null ? 0 : thisObject.getNativePtr();
        JSInvokeFunctionMessage response = context.getChannel().post(new JSInvokeFunctionMessage(
                MessageUIDGenerator.generate(), thisPtr, getNativePtr(), context.getId(),
                context.getFrameId(), serialized.toString(), false, ""));
        String result = response.getResult();
        // A missing result, a null result and an empty string all give undefined rather than an
        // error.
        if (!response.hasResult() || result == null || result.isEmpty()) {
            return JSValue.createUndefined();
        }
        if (JSValueConverter.isException(result)) {
            throw new BrowserException(JSValueConverter.getExceptionMessage(result));
        }
        List<JSValue> values = JSValueConverter.parseValues(result, context);
        // Only the first parsed value is returned, and an empty list also gives undefined.
        return values.isEmpty() ? JSValue.createUndefined() : values.get(0);
    }

    /**
     * Maps Java to JavaScript: null becomes null, a JSValue is passed through, a Boolean stays
     * boolean, any Number becomes a double, and anything else becomes its toString text. For
     * example, Integer 3 becomes 3.0, and the long 9007199254740993 becomes 9007199254740992.
     */
    private static JSValue toJSValue(Object arg) {
        if (arg == null) {
            return JSValue.createNull();
        }
        if (arg instanceof JSValue) {
            return (JSValue) arg;
        }
        if (arg instanceof Boolean) {
            return JSValue.create(((Boolean) arg).booleanValue());
        }
        if (arg instanceof Number) {
            return JSValue.create(((Number) arg).doubleValue());
        }
        return JSValue.create(arg.toString());
    }
}
