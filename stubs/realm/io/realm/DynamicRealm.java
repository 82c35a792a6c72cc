// Stand-in for io.realm.DynamicRealm (Realm Java 5.x): the schema view handed to a migration.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
