/*
 * Realm migration that, only when starting from schema version 3, removes the SearchHistoryTestDto
 * class and its data; other versions pass through unchanged.
 */
package com.mimevan.babycard.baby.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class SearchHistoryMigration implements RealmMigration {
   @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 3) {//从版本3升级时，处理 SearchHistoryTestDto 类
            schema.remove("SearchHistoryTestDto");
            oldVersion++;
        }

    }

}
