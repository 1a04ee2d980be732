// Stand-in for the Firebase Realtime Database SDK (DataSnapshot), for the Robolectric host.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** One node of the JSON tree the server returned (JSONObject, JSONArray, String, Number, Boolean). */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /** Children in the database's key order: integer keys first by number, then the rest as text. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject object) {
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String name = it.next();
                if (!object.isNull(name)) {
                    children.add(new DataSnapshot(name, object.opt(name)));
                }
            }
        } else if (value instanceof JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
                }
            }
        }
        children.sort((a, b) -> compareKeys(a.key, b.key));
        return children;
    }

    /** String, Long, Double, Boolean, Map<String, Object> or List<Object>; null for no data. */
    public Object getValue() {
        return plain(value);
    }

    /** Maps an object node onto the class's fields by name; a leaf onto String, Long and the like. */
    public <T> T getValue(Class<T> type) {
        try {
            @SuppressWarnings("unchecked")
            T result = (T) convert(value, type);
            return result;
        } catch (ReflectiveOperationException e) {
            // This stub reports a mapping failure as IllegalArgumentException, while the SDK's
            // getValue throws DatabaseException.
            throw new IllegalArgumentException("Cannot map " + key + " onto " + type.getName(), e);
        }
    }

    private static Object convert(Object v, Class<?> type) throws ReflectiveOperationException {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (type == long.class || type == Long.class) {
            return number(v, type).longValue();
        }
        if (type == int.class || type == Integer.class) {
            return number(v, type).intValue();
        }
        if (type == double.class || type == Double.class) {
            return number(v, type).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number(v, type).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (v instanceof Boolean b) {
                return b;
            }
            throw new IllegalArgumentException("Failed to convert " + v + " to boolean");
        }
        if (!(v instanceof JSONObject object) || type.isAssignableFrom(Map.class)) {
            return plain(v);
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        // Fills every declared field that is not static or transient, private ones too, on the
        // class and its superclasses; the SDK's mapper uses public fields and getter/setter pairs
        // instead.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || object.isNull(field.getName())) {
                    continue;
                }
                Object fieldValue = convert(object.opt(field.getName()), field.getType());
                if (fieldValue != null || !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(bean, fieldValue);
                }
            }
        }
        return bean;
    }

    private static Number number(Object v, Class<?> type) {
        if (v instanceof Number n) {
            return n;
        }
        throw new IllegalArgumentException("Failed to convert " + v + " to " + type.getName());
    }

    private static Object plain(Object v) {
        if (v instanceof JSONObject object) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String name = it.next();
                if (!object.isNull(name)) {
                    map.put(name, plain(object.opt(name)));
                }
            }
            return map;
        }
        if (v instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        if (v instanceof Number n) {
            double d = n.doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e18 ? (Object) n.longValue() : (Object) d;
        }
        return v == JSONObject.NULL ? null : v;
    }

    private static int compareKeys(String a, String b) {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) {
            return Integer.compare(x, y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
