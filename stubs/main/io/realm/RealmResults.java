// Stand-in for Realm's RealmResults (io.realm): a live list view of a query over the in-memory store; see README.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final String[] sortFields;
    private final Sort[] orders;

    RealmResults(RealmQuery<E> query, String[] sortFields, Sort[] orders) {
        this.query = query;
        this.sortFields = sortFields;
        this.orders = orders;
    }

    @Override
    public E get(int location) {
        return query.rows(sortFields, orders).get(location);
    }

    @Override
    public int size() {
        return query.rows(sortFields, orders).size();
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = query.rows(sortFields, orders);
        query.realm.store.checkWrite();
        for (E row : rows) {
            row.deleteFromRealm();
        }
        return !rows.isEmpty();
    }
}
