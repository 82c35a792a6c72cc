// Stand-in for io.realm.RealmModel (Realm Java 5.x): marker interface of model classes.
package io.realm;

public interface RealmModel {
}
