// Stand-in for Realm's generated CourseDtoRealmProxyInterface (io.realm): the accessors its model implements; see README.
package io.realm;

import java.util.Date;

public interface CourseDtoRealmProxyInterface {
    Date realmGet$createTime();

    void realmSet$createTime(Date createTime);

    Long realmGet$id();

    void realmSet$id(Long id);

    boolean realmGet$isShow();

    void realmSet$isShow(boolean isShow);

    boolean realmGet$isfinish();

    void realmSet$isfinish(boolean isfinish);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$pic();

    void realmSet$pic(String pic);

    byte[] realmGet$picData();

    void realmSet$picData(byte[] picData);

    Integer realmGet$status();

    void realmSet$status(Integer status);

    Integer realmGet$userLocalStatus();

    void realmSet$userLocalStatus(Integer userLocalStatus);
}
