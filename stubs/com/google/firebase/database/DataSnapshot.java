/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the value at
 * one path when it was read.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String child) {
        return value instanceof Map && ((Map<?, ?>) value).containsKey(child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Only a Map value has children in this stub, whereas a list stored in Firebase also
        // yields children, keyed by index.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** An object is built by its no-argument constructor and given its public fields. */
    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class || type == int.class) return number.intValue();
            if (type == Float.class || type == float.class) return number.floatValue();
            if (type == Double.class || type == double.class) return number.doubleValue();
            return number.longValue();
        }
        if (!(value instanceof Map)) return value;
        try {
            Object object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // This stub fills only public fields and throws on a key with no such field;
                // Firebase also uses setters and logs unknown keys instead of throwing.
                Field field = type.getField((String) entry.getKey());
                field.set(object, convert(entry.getValue(), field.getType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot read " + value + " as " + type.getName(), e);
        }
    }
}
