// Stand-in for io.realm.RealmQuery (Realm Java 5.x): conditions on field paths, tested against the
// rows of the in-memory store when findAll/findFirst run. Conditions are always ANDed.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Class<E> clazz;
    private final List<List<Field>> paths = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private List<Field> sortPath;
    private Sort sortOrder;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !sameNumber(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> list = Arrays.asList(values);
        return add(fieldName, list::contains);
    }

    /** Conditions are ANDed anyway; this only keeps the chain readable. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortPath = ObjectStore.path(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        synchronized (ObjectStore.TABLES) {
            for (RealmModel row : ObjectStore.table(clazz)) {
                if (matches(row)) {
                    matches.add((E) row);
                }
            }
        }
        if (sortPath != null) {
            Collections.sort(matches, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    int c = compareValues(ObjectStore.read(a, sortPath), ObjectStore.read(b, sortPath));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return new RealmResults<>(matches);
    }

    /** The first match in sort order, or null. */
    public E findFirst() {
        List<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        paths.add(ObjectStore.path(clazz, fieldName));
        conditions.add(condition);
        return this;
    }

    private boolean matches(Object row) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(ObjectStore.read(row, paths.get(i)))) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameNumber(Object value, Integer expected) {
        if (expected == null || value == null) {
            return expected == value;
        }
        return value instanceof Number && ((Number) value).longValue() == expected.longValue();
    }

    /** Nulls sort first. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
