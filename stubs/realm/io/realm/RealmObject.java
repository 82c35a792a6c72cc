// Stand-in for io.realm.RealmObject (Realm Java 5.x): base class of model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
