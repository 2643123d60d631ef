// Stand-in for Realm's RealmObject (io.realm): base of the models; managed once stored; see README.
package io.realm;

public abstract class RealmObject {
    /** The store holding this object, or null while unmanaged. */
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkWrite();
        store.table(getClass()).removeIf(o -> o == this);
        store = null;
    }
}
