/*
 * Removes entries from a map in place, first those with an empty key and then those with an empty
 * value; removeIfEmpty decides and removes through the iterator it is given. Removing through the
 * key-set iterator drops the whole entry without a ConcurrentModificationException, so the map's
 * key set must support removal.
 */
package com.sysalor.drawshow.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapUtils {
    public static void removeEmptyEntries(Map map) {
        removeEmptyKeys(map);
        removeEmptyValues(map);
    }
    /**
     * Null counts as empty, and so do empty collections, maps and object arrays; any String is
     * kept, including "", because instanceof already rules out null; other non-null objects are
     * kept.
     */
    private static void removeIfEmpty(Object object, Iterator iterator) {
        if (object instanceof String) {
            String str = (String) object;
            if (str != null) {
                return;
            }
        } else if (object instanceof Collection) {
            Collection collection = (Collection) object;
            if (collection != null && !collection.isEmpty()) {
                return;
            }
        } else if (object instanceof Map) {
            Map map = (Map) object;
            if (map != null && !map.isEmpty()) {
                return;
            }
        } else if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            if (array != null && array.length > 0) {
                return;
            }
        } else if (object != null) {
            return;
        }
        iterator.remove();
    }

    public static void removeEmptyKeys(Map map) {
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            removeIfEmpty(iterator.next(), iterator);
        }
    }

    public static void removeEmptyValues(Map map) {
        Set keySet = map.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            removeIfEmpty(map.get(iterator.next()), iterator);
        }
    }
}
