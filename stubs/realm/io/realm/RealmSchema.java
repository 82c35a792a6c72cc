// Stand-in for io.realm.RealmSchema (Realm Java 5.x): the object schemas, by class name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    RealmSchema() {
    }

    public RealmObjectSchema create(String className) {
        if (schemas.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        schemas.put(className, schema);
        return schema;
    }

    /** Returns null for an unknown class. */
    public RealmObjectSchema get(String className) {
        return schemas.get(className);
    }
}
