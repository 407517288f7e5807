// Stand-in for Cloud Firestore: a copy of one document as read (fields by dotted path, toObject into a bean).
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return fields == null ? null : Values.getPath(fields, field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    /**
     * Makes the bean with its no-argument constructor and fills each stored field through the public
     * setter named after it, or else through the field of that name. Numbers are narrowed to the
     * property's type; a Date goes into a Date (or a long as milliseconds).
     */
    public <T> T toObject(Class<T> type) {
        if (fields == null) return null;
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String name = e.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                Method method = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) method = m;
                }
                if (method != null) {
                    method.invoke(bean, convert(e.getValue(), method.getParameterTypes()[0]));
                    continue;
                }
                // Non-public fields are filled here too, through setAccessible; Firestore's mapper
                // fills only public fields and public setters.
                Field field = findField(type, name);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type.getName(), e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> to) {
        if (value == null) return to.isPrimitive() ? (to == boolean.class ? Boolean.FALSE : convert(0L, to)) : null;
        if (value instanceof Date && (to == long.class || to == Long.class)) return ((Date) value).getTime();
        if (value instanceof Number && to == Date.class) return new Date(((Number) value).longValue());
        if (value instanceof Number) {
            Number n = (Number) value;
            if (to == int.class || to == Integer.class) return n.intValue();
            if (to == long.class || to == Long.class) return n.longValue();
            if (to == double.class || to == Double.class) return n.doubleValue();
            if (to == float.class || to == Float.class) return n.floatValue();
        }
        if (to == String.class && !(value instanceof String)) return String.valueOf(value);
        return value;
    }
}
