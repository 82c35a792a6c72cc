// Stand-in for Realm Java's storage core: the in-memory tables that every Realm instance of the
// process shares, and the reflection used to copy and read model objects by field name.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class ObjectStore {

    /** One table of stored rows per model class. Guard structural changes with the map itself. */
    static final Map<Class<?>, List<RealmModel>> TABLES = new HashMap<>();

    /** One write transaction at a time, across threads. */
    static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private ObjectStore() {
    }

    static List<RealmModel> table(Class<?> type) {
        List<RealmModel> rows = TABLES.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(type, rows);
        }
        return rows;
    }

    static boolean isStored(Object object) {
        for (Object row : table(object.getClass())) {
            if (row == object) {
                return true;
            }
        }
        return false;
    }

    /** The persisted fields of a model: every instance field below RealmObject. */
    static List<Field> fields(Class<?> type) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(type);
            if (list == null) {
                list = new ArrayList<>();
                for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                            continue;
                        }
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
                FIELDS.put(type, list);
            }
            return list;
        }
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** Resolves a field path such as "chatCreateTime.time" to its chain of fields. */
    static List<Field> path(Class<?> type, String fieldPath) {
        List<Field> chain = new ArrayList<>();
        for (String name : fieldPath.split("\\.")) {
            Field f = field(type, name);
            chain.add(f);
            type = f.getType();
        }
        return chain;
    }

    /** Follows a field chain; a null link on the way gives null. */
    static Object read(Object row, List<Field> chain) {
        Object value = row;
        for (Field f : chain) {
            if (value == null) {
                return null;
            }
            value = get(f, value);
        }
        return value;
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return (E) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A model needs a no-arg constructor: " + type.getName(), e);
        }
    }

    static void copyFields(Object from, Object to) {
        for (Field f : fields(from.getClass())) {
            set(f, to, get(f, from));
        }
    }

    /** A detached copy; linked models are copied as well. */
    static <E> E deepCopy(E source) {
        E copy = newInstance(source.getClass());
        for (Field f : fields(source.getClass())) {
            Object value = get(f, source);
            set(f, copy, value instanceof RealmModel ? deepCopy(value) : value);
        }
        return copy;
    }
}
