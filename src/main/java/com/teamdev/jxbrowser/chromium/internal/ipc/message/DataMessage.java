/*
 * Copies a message's annotated instance fields into and out of the bytes that follow
 * CommonMessage's header, using reflection. The field list for each class is found once, with
 * ancestor fields first, and then cached. getDataSize must agree byte for byte with serialize,
 * since serialize wraps exactly that many bytes. deserialize then reads the same fields in the
 * same order, so both ends need the same classes.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message whose data are its {@link MessageField} fields: those of the superclasses first, then
 * each class's own in declaration order, each written with {@link CommonMessage}'s put/get for
 * its type.
 */
public class DataMessage extends CommonMessage {
    /**
     * Keyed by concrete class, so the reflection scan happens once per class. Two threads may
     * build the same list at the same moment; the results are equal, so whichever put lands is
     * kept.
     */
    private static final Map<Class<?>, List<Field>> fieldsCache =
            new ConcurrentHashMap<Class<?>, List<Field>>();

    protected DataMessage(int uid) {
        super(uid);
    }

    /**
     * Returns the ordered, accessible annotated fields of messageClass and its superclasses. The
     * list is shared through the cache, so callers must not change it.
     */
    static List<Field> getMessageFields(Class<?> messageClass) {
        List<Field> fields = fieldsCache.get(messageClass);
        if (fields == null) {
            fields = new ArrayList<Field>();
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            // Collects the class and its ancestors, stopping before Object, with the most derived
            // class first.
            for (Class<?> c = messageClass; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(c);
            }
            // Reversed so ancestor fields come first: in a subclass of CanGoToOffsetMessage,
            // offset and canGoToOffset would come before the subclass's own fields.
            Collections.reverse(hierarchy);
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(MessageField.class)
                            && !Modifier.isStatic(field.getModifiers())) {
                        // Needed because the message fields are private; without it field.get
                        // throws IllegalAccessException.
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            fieldsCache.put(messageClass, fields);
        }
        return fields;
    }

    @Override
    protected int getDataSize() {
        // Sums a fixed size per type; for example, ExecuteCommandMessage with command "copy" and a
        // null value gives 8 + (4 + 4) + 4 + 1 = 21.
        int size = 0;
        try {
            for (Field field : getMessageFields(getClass())) {
                Class<?> type = field.getType();
                Object value = field.get(this);
                if (type == String.class) {
                    // Counts a 4-byte length plus the UTF-8 bytes rather than the char count: "é"
                    // is 2 bytes, so 6 in all; a null string counts 4.
                    size += 4 + (value == null ? 0
                            : ((String) value).getBytes(Charset.forName("UTF-8")).length);
                } else if (type == byte[].class) {
                    size += 4 + (value == null ? 0 : ((byte[]) value).length);
                } else if (type == int.class) {
                    size += 4;
                } else if (type == long.class || type == double.class) {
                    size += 8;
                } else if (type == boolean.class || type == byte.class) {
                    size += 1;
                } else if (type == char.class) {
                    size += 2;
                } else if (type == Rectangle.class) {
                    size += 16;
                } else {
                    // Fails fast on any other type, such as Integer or List, before any field data
                    // is written, because serialize calls this method when it wraps the buffer.
                    throw new IllegalStateException("Unsupported message field type: " + field);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return size;
    }

    @Override
    public void serialize(byte[] data) {
        super.serialize(data);
        // The view starts after the header and spans exactly getDataSize bytes, so data must hold
        // at least the header plus that size, or wrap throws.
        ByteBuffer buffer = ByteBuffer.wrap(data, getHeaderSize(), getDataSize());
        try {
            // Same order as getDataSize and deserialize; a change to one branch needs the matching
            // change in the other two.
            for (Field field : getMessageFields(getClass())) {
                Class<?> type = field.getType();
                if (type == String.class) {
                    put(buffer, (String) field.get(this));
                } else if (type == byte[].class) {
                    put(buffer, (byte[]) field.get(this));
                } else if (type == int.class) {
                    put(buffer, field.getInt(this));
                } else if (type == long.class) {
                    put(buffer, field.getLong(this));
                } else if (type == double.class) {
                    put(buffer, field.getDouble(this));
                } else if (type == boolean.class) {
                    put(buffer, field.getBoolean(this));
                } else if (type == byte.class) {
                    put(buffer, field.getByte(this));
                } else if (type == char.class) {
                    put(buffer, field.getChar(this));
                } else if (type == Rectangle.class) {
                    Rectangle value = (Rectangle) field.get(this);
                    // A null Rectangle goes out as new Rectangle(), so the 16 counted bytes are
                    // still filled.
                    put(buffer, value != null ? value : new Rectangle());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deserialize(byte[] data) {
        super.deserialize(data);
        // Reads from just after the header to the end of data, so any bytes after the last field
        // are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(data, getHeaderSize(), data.length - getHeaderSize());
        try {
            for (Field field : getMessageFields(getClass())) {
                Class<?> type = field.getType();
                if (type == String.class) {
                    // The typed second argument selects which CommonMessage.get overload runs.
                    field.set(this, get(buffer, (String) null));
                } else if (type == byte[].class) {
                    field.set(this, get(buffer, (byte[]) null));
                } else if (type == int.class) {
                    field.setInt(this, get(buffer, 0));
                } else if (type == long.class) {
                    field.setLong(this, get(buffer, 0L));
                } else if (type == double.class) {
                    field.setDouble(this, get(buffer, 0.0));
                } else if (type == boolean.class) {
                    field.setBoolean(this, get(buffer, false));
                } else if (type == byte.class) {
                    field.setByte(this, get(buffer, (byte) 0));
                } else if (type == char.class) {
                    field.setChar(this, get(buffer, (char) 0));
                } else if (type == Rectangle.class) {
                    field.set(this, get(buffer, (Rectangle) null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
