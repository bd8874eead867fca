/*
 * Stand-in for the Firebase Realtime Database, the game's server (firebase-database is not served
 * here). One database per process holds a tree in memory, started from seed.json beside this
 * file: a node is a map of children or a number, boolean or string leaf, and a write replaces the
 * maps along its path, so a value once read never changes under its reader. Listeners are called
 * on the caller's thread: when they are added, and after each write that changes the value at
 * their path, until they are removed. Being in this process, the data needs no connection to be
 * opened or closed.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Object[]> listeners = new ArrayList<>();

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            root = toData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable seed data", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public void goOnline() {
    }

    public void goOffline() {
    }

    DataSnapshot snapshot(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), node);
    }

    void addListener(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        listener.onDataChange(snapshot(path));
    }

    void removeListener(String path, ValueEventListener listener) {
        listeners.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    /**
     * Stores the value (null removes the node) and calls the listeners whose value changed. A
     * ServerValue.increment is added to the number stored there.
     */
    void write(String path, Object value) {
        if (value instanceof ServerValue.Increment) {
            Object stored = snapshot(path).value;
            value = (stored instanceof Number ? ((Number) stored).longValue() : 0) + ((ServerValue.Increment) value).delta;
        }
        List<Object[]> affected = new ArrayList<>();
        for (Object[] listener : listeners) {
            String other = (String) listener[0];
            if (other.isEmpty() || path.isEmpty() || other.equals(path)
                    || other.startsWith(path + "/") || path.startsWith(other + "/")) {
                affected.add(new Object[]{other, listener[1], snapshot(other).value});
            }
        }
        root = put(root, keys(path), 0, toData(value));
        for (Object[] listener : affected) {
            DataSnapshot now = snapshot((String) listener[0]);
            if (!Objects.equals(listener[2], now.value)) {
                ((ValueEventListener) listener[1]).onDataChange(now);
            }
        }
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) map.putAll((Map<String, ?>) node);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Numbers become Long or Double; other objects become maps of their public fields. */
    private static Object toData(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, toData(json.get(key)));
                }
            } else {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        map.put(field.getName(), toData(field.get(value)));
                    }
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot store " + value, e);
        }
        return map.isEmpty() ? null : map;
    }
}
