// Stand-in for Realm's generated CardDtoRealmProxyInterface (io.realm): the accessors its model implements; see README.
package io.realm;

import java.util.Date;

public interface CardDtoRealmProxyInterface {
    String realmGet$content();

    void realmSet$content(String content);

    Long realmGet$courseId();

    void realmSet$courseId(Long courseId);

    Date realmGet$createTime();

    void realmSet$createTime(Date createTime);

    Long realmGet$id();

    void realmSet$id(Long id);

    String realmGet$pic();

    void realmSet$pic(String pic);

    byte[] realmGet$picData();

    void realmSet$picData(byte[] picData);

    Integer realmGet$status();

    void realmSet$status(Integer status);
}
