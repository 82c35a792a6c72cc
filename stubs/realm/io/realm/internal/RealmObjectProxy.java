// Stand-in for io.realm.internal.RealmObjectProxy (Realm Java 5.x), the interface of managed
// proxy classes. The in-memory store keeps plain model objects, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
