// Stand-in for Realm's RealmQuery (io.realm): equality conditions checked by reflection over the stored objects; see README.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, new String[0], new Sort[0]);
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(this, fieldNames, sortOrders);
    }

    public E findFirst() {
        List<E> rows = rows(new String[0], new Sort[0]);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean matches(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return stored == null ? value == null : stored.equals(value);
    }

    /** The stored objects matching every condition, in insertion order or sorted (nulls first when ascending). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> rows(String[] sortFields, Sort[] orders) {
        realm.checkOpen();
        List<E> rows = new ArrayList<>();
        next:
        for (RealmObject o : realm.store.table(clazz)) {
            for (int i = 0; i < fields.size(); i++) {
                if (!matches(RealmStore.get(fields.get(i), o), values.get(i))) {
                    continue next;
                }
            }
            rows.add((E) o);
        }
        Comparator<E> order = (a, b) -> 0;
        // Here extra sort orders are ignored and too few fail with an index error, while Realm
        // rejects unequal lengths with IllegalArgumentException.
        for (int i = 0; i < sortFields.length; i++) {
            Field f = RealmStore.field(clazz, sortFields[i]);
            Comparator<E> c = Comparator.comparing(o -> (Comparable) RealmStore.get(f, o), Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(orders[i] == Sort.DESCENDING ? c.reversed() : c);
        }
        rows.sort(order);
        return rows;
    }
}
