package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteJavaScriptMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.JSGetMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts JSValues to and from a text format of typed tokens, and builds JSValues from IPC reply
 * messages.
 */
final class JSValueConverter {

  private static final char SEPARATOR = ';';

  public static boolean isException(String message) {
    return message.startsWith("Exception: ");
  }

  public static String getExceptionMessage(String message) {
    if (message.startsWith("Exception: ")) {
      // The prefix "Exception: " is 11 characters long, so this keeps only the text after it.
      return message.substring(11);
    }
    // A message without the prefix gives an empty string, not null.
    return "";
  }

  // Each value is a two-character type prefix followed by a ';'-terminated token;
  // strings carry their UTF-8 byte length, then the text itself.
  public static List<JSValue> parseValues(String rawValues, JSContext context) {
    final List<JSValue> jsValues = new ArrayList<JSValue>();
    final char[] chars = rawValues.toCharArray();
    // Each branch leaves i on the value's closing ';' so that the loop's i++ steps past it. An
    // unrecognised prefix advances only one character.
    for (int i = 0; i < chars.length; i++) {
      final String valueTypeId = rawValues.substring(i, i + 2);
      if ("i:".equals(valueTypeId)) {
        String token = readToken(chars, i + 2);
        jsValues.add(JSValue.create(Integer.valueOf(token).intValue()));
        i += 2 + token.length();
      } else if ("b:".equals(valueTypeId)) {
        String token = readToken(chars, i + 2);
        jsValues.add(JSValue.create(Integer.valueOf(token).intValue() != 0));
        i += 2 + token.length();
      } else if ("n:".equals(valueTypeId)) {
        String token = readToken(chars, i + 2);
        jsValues.add(JSValue.create(Double.valueOf(token).doubleValue()));
        i += 2 + token.length();
      } else if ("s:".equals(valueTypeId)) {
        final String lengthStr = readToken(chars, i + 2);
        // This skips "s:", the length digits and their ';', landing on the first text character.
        // For "s:2;hi;", i becomes 4.
        i += 3 + lengthStr.length();
        final int length = Integer.valueOf(lengthStr);
        final byte[] buffer = new byte[length];
        // The length counts UTF-8 bytes, not chars, so the copy starts at the byte offset of char i.
        System.arraycopy(rawValues.getBytes(Charset.forName("UTF-8")),
            rawValues.substring(0, i).getBytes(Charset.forName("UTF-8")).length, buffer, 0, length);
        final String value = new String(buffer, Charset.forName("UTF-8"));
        jsValues.add(JSValue.create(value));
        // For "s:2;hi;", i moves from 4 to 6, the closing ';'.
        i += value.length();
      } else if ("o:".equals(valueTypeId)) {
        final String id = readToken(chars, i + 2);
        final JSValue jsValue;
        if ("null".equals(id)) {
          jsValue = JSValue.createNull();
        } else if ("undefined".equals(id)) {
          jsValue = JSValue.createUndefined();
        } else if (id.startsWith("object") && id.length() > 6) {
          // This skips "object:" (7 characters), so "object:42" gives id 42.
          final long valueId = Long.valueOf(id.substring(6 + 1));
          jsValue = new JSObject(valueId, context);
        } else {
          throw new IllegalArgumentException("Unexpected JS object value: " + id);
        }
        jsValues.add(jsValue);
        i += 2 + id.length();
      }
    }
    return jsValues;
  }

  /**
   * Returns the characters up to the next ';' or the end of input. It returns an empty string when
   * startIndex is already on a ';'.
   */
  private static String readToken(char[] chars, int startIndex) {
    final StringBuilder builder = new StringBuilder();
    for (int i = startIndex; i < chars.length; i++) {
      if (chars[i] == SEPARATOR) {
        break;
      } else {
        builder.append(chars[i]);
      }
    }
    return builder.toString();
  }

  public static JSValue fromExecuteMessage(ExecuteJavaScriptMessage message, JSContext jsContext) {
    if (message.isUndefined()) {
      return JSValue.createUndefined();
    } else if (message.isObject()) {
      if (message.isFunction()) {
        return new JSFunction(message.getObjectValue(), jsContext);
      }
      return new JSObject(message.getObjectValue(), jsContext);
    } else if (message.isNull()) {
      return JSValue.createNull();
    } else if (message.isString()) {
      return JSValue.create(message.getStringValue());
    } else if (message.isBoolean()) {
      return JSValue.create(message.getBooleanValue());
    } else if (message.isNumber()) {
      return JSValue.create(message.getNumberValue());
    } else if (message.isTrue()) {
      return JSValue.create(true);
    } else if (message.isFalse()) {
      return JSValue.create(false);
    } else {
      // A message with none of the type flags set is rejected.
      throw new IllegalArgumentException(message.toString());
    }
  }

  public static JSValue fromGetMessage(JSGetMessage message, JSContext jsContext) {
    if (message.isUndefined()) {
      return JSValue.createUndefined();
    } else if (message.isObject()) {
      if (message.isFunction()) {
        return new JSFunction(message.getObjectValue(), jsContext);
      }
      return new JSObject(message.getObjectValue(), jsContext);
    } else if (message.isNull()) {
      return JSValue.createNull();
    } else if (message.isString()) {
      return JSValue.create(message.getStringValue());
    } else if (message.isBoolean()) {
      return JSValue.create(message.getBooleanValue());
    } else if (message.isNumber()) {
      return JSValue.create(message.getNumberValue());
    } else if (message.isTrue()) {
      return JSValue.create(true);
    } else if (message.isFalse()) {
      return JSValue.create(false);
    } else {
      throw new IllegalArgumentException(message.toString());
    }
  }

  /**
   * Produces the format read by parseValues. A value of no listed type gives an empty string.
   */
  public static String serialize(JSValue jsValue) {
    final StringBuilder serialized = new StringBuilder();
    if (jsValue.isUndefined()) {
      serialized.append("o:undefined;");
    } else if (jsValue.isObject()) {
      final JSObject jsObject = (JSObject) jsValue;
      serialized.append("o:object:").
        append(jsObject.getNativePtr()).append(';');
    } else if (jsValue.isNull()) {
      serialized.append("o:null;");
    } else if (jsValue.isTrue()) {
      serialized.append("b:1;");
    } else if (jsValue.isFalse()) {
      serialized.append("b:0;");
    } else if (jsValue.isBoolean()) {
      serialized.append(jsValue.getBoolean() ? "b:1;" : "b:0;");
    } else if (jsValue.isNumber()) {
      serialized.append("n:").
        append(jsValue.getNumber()).
        append(SEPARATOR);
    } else if (jsValue.isString()) {
      final String str = jsValue.getString();
      serialized.append("s:").
        append(str.getBytes(Charset.forName("UTF-8")).length).
        append(SEPARATOR).
        append(str).
        append(SEPARATOR);
    }
    return serialized.toString();
  }
}
