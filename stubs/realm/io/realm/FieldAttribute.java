// Stand-in for io.realm.FieldAttribute (Realm Java 5.x).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
