// Stand-in for io.realm.RealmResults (Realm Java 5.x): a read-only list of the stored objects a
// query matched, taken when the query ran (it does not follow later changes).
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
