/*
 * Realm-stored record of one search term and the time it was created. Its public getters and
 * setters go through the realmGet$ and realmSet$ accessors of the Realm proxy interface, so a
 * managed proxy subclass can override those accessors to read and write the database instead of
 * the plain fields.
 */
package com.mimevan.babycard.baby.entity;

import io.realm.RealmObject;
import io.realm.SearchHistoryDtoRealmProxyInterface;

import java.util.Date;

public class SearchHistoryDto extends RealmObject implements SearchHistoryDtoRealmProxyInterface {
    private Date createTime;
    private String searchName;

    public Date getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(Date createTime) {
        realmSet$createTime(createTime);
    }

    public SearchHistoryDto() {
    }

    /**
     * Writes the field directly rather than through realmSet$, and leaves createTime null until
     * setCreateTime is called.
     */
    public SearchHistoryDto(String searchName) {
        this.searchName = searchName;
    }

    public String getSearchName() {
        return realmGet$searchName();
    }

    public void setSearchName(String searchName) {
        realmSet$searchName(searchName);
    }

    @Override
    public Date realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$searchName() {
        return searchName;
    }

    @Override
    public void realmSet$createTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$searchName(String searchName) {
        this.searchName = searchName;
    }

}
