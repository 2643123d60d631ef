// Stand-in for Realm's generated SearchHistoryDtoRealmProxyInterface (io.realm): the accessors its model implements; see README.
package io.realm;

import java.util.Date;

public interface SearchHistoryDtoRealmProxyInterface {
    Date realmGet$createTime();

    void realmSet$createTime(Date createTime);

    String realmGet$searchName();

    void realmSet$searchName(String searchName);
}
