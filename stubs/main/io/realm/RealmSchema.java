// Stand-in for Realm's RealmSchema (io.realm): the model classes of the in-memory store, by simple name; see README.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** Drops the class (and its objects) named className from the store. */
    public void remove(String className) {
        store.tables.keySet().removeIf(c -> c.getSimpleName().equals(className));
    }
}
