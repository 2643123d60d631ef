// Stand-in for Realm's RealmMigration (io.realm): run when a store is opened with a higher schemaVersion; see README.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
