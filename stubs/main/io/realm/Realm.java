// Stand-in for Realm (io.realm.Realm): an in-memory store per configuration path, with real queries and transactions; see README.
package io.realm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    final RealmStore store;
    private int refCount;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** As Realm does, one open instance per store is shared (reference counted) until closed as often as opened. */
    public static Realm getDefaultInstance() {
        RealmConfiguration c = defaultConfiguration;
        if (c == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        RealmStore store = STORES.get(c.path);
        if (store == null) {
            STORES.put(c.path, store = new RealmStore(c.schemaVersion));
        } else if (store.version < c.schemaVersion) {
            if (c.migration != null) {
                c.migration.migrate(new DynamicRealm(store), store.version, c.schemaVersion);
            } else if (c.deleteRealmIfMigrationNeeded) {
                store.tables.clear();
            } else {
                throw new IllegalStateException("Realm on disk need to migrate from v" + store.version + " to v" + c.schemaVersion);
            }
            store.version = c.schemaVersion;
        }
        // A single instance is shared by every thread here, while Realm keeps one instance per
        // thread and refuses use from another thread.
        if (store.realm == null) {
            store.realm = new Realm(store);
        }
        store.realm.refCount++;
        return store.realm;
    }

    public void close() {
        if (refCount > 0 && --refCount == 0) {
            store.realm = null;
        }
    }

    void checkOpen() {
        if (refCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (store.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        store.checkWrite();
        store.inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        // If execute throws, the transaction stays open here, whereas Realm cancels it before
        // rethrowing.
        transaction.execute(this);
        commitTransaction();
    }

    /** Stores a copy of object and returns the stored copy; an object already stored here comes back as it is. */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    /** Like copyToRealm, but an object with the same @PrimaryKey value is overwritten (all fields). */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        checkOpen();
        store.checkWrite();
        if (object.store == store) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Field key = RealmStore.primaryKey(clazz);
        if (update && key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        List<RealmObject> table = store.table(clazz);
        E row = null;
        if (key != null) {
            Object value = RealmStore.get(key, object);
            for (RealmObject o : table) {
                if (RealmQuery.matches(RealmStore.get(key, o), value)) {
                    row = (E) o;
                }
            }
            if (row != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        if (row == null) {
            try {
                row = (E) clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
            }
            row.store = store;
            table.add(row);
        }
        RealmStore.copyFields(object, row);
        return row;
    }
}
