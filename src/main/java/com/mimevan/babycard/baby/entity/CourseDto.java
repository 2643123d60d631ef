/*
 * Realm-persisted course keyed by id, with a name, two Integer statuses, a pic string, picture
 * bytes, a creation time and show and finish flags. As in the card record, every public accessor
 * delegates to a realmGet$ or realmSet$ method that reads or writes the plain field, and the three
 * constructors cover progressively fewer fields.
 */
package com.mimevan.babycard.baby.entity;

import io.realm.RealmObject;
import io.realm.CourseDtoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class CourseDto extends RealmObject implements CourseDtoRealmProxyInterface {
    @PrimaryKey
    private Long id;
    private String name;
    /**
     * userLocalStatus and status are separate Integer values with no link between them in this
     * class, and both are null until set.
     */
    private Integer userLocalStatus;
    private Integer status;
    private String pic;
    private Date createTime;
    /**
     * On an unmanaged course the picData getter returns the same array that was set, not a copy.
     */
    private byte[] picData;

    /**
     * The getter isShow and setter setShow expose a property named show over the field isShow.
     */
    public boolean isShow() {
        return realmGet$isShow();
    }

    public void setShow(boolean show) {
        realmSet$isShow(show);
    }

    private boolean isShow;

    /**
     * Accessor names isfinish and setIsfinish keep the lower-case f of the field, unlike the show
     * pair.
     */
    public boolean isfinish() {
        return realmGet$isfinish();
    }

    public void setIsfinish(boolean isfinish) {
        realmSet$isfinish(isfinish);
    }

    private boolean isfinish;

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public Integer getUserLocalStatus() {
        return realmGet$userLocalStatus();
    }

    public void setUserLocalStatus(Integer userLocalStatus) {
        realmSet$userLocalStatus(userLocalStatus);
    }

    public Integer getStatus() {
        return realmGet$status();
    }

    public void setStatus(Integer status) {
        realmSet$status(status);
    }

    public String getPic() {
        return realmGet$pic();
    }

    public void setPic(String pic) {
        realmSet$pic(pic);
    }

    public Date getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(Date createTime) {
        realmSet$createTime(createTime);
    }

    /**
     * Takes the flags as Boolean objects and unboxes them into primitive fields, so passing null
     * for isShow or isfinish throws NullPointerException. No constructor sets createTime or
     * picData; they stay null.
     */
    public CourseDto(Long id, String name, Integer userLocalStatus, Integer status, String pic, Boolean isShow, Boolean isfinish) {
        this.id = id;
        this.name = name;
        this.userLocalStatus = userLocalStatus;
        this.status = status;
        this.pic = pic;
        this.isShow = isShow;
        this.isfinish = isfinish;
    }

    /**
     * Leaves isfinish at its default false.
     */
    public CourseDto(Long id, String name, Integer userLocalStatus, Integer status, String pic, Boolean isShow) {
        this.id = id;
        this.name = name;
        this.userLocalStatus = userLocalStatus;
        this.status = status;
        this.pic = pic;
        this.isShow = isShow;
    }

    /**
     * Leaves both isShow and isfinish false.
     */
    public CourseDto(Long id, String name, Integer userLocalStatus, Integer status, String pic) {
        this.id = id;
        this.name = name;
        this.userLocalStatus = userLocalStatus;
        this.status = status;
        this.pic = pic;
    }

    public CourseDto() {
    }

    public byte[] getPicData() {
        return realmGet$picData();
    }

    public void setPicData(byte[] picData) {
        realmSet$picData(picData);
    }

    // Realm 代理接口的字段访问
    @Override
    public Date realmGet$createTime() {
        // Each realmGet$ and realmSet$ method below is the hook a Realm-generated proxy subclass
        // can override for managed objects; here it only reads or writes the field, so the public
        // accessors above work on unmanaged instances.
        return createTime;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isShow() {
        return isShow;
    }

    @Override
    public boolean realmGet$isfinish() {
        return isfinish;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$pic() {
        return pic;
    }

    @Override
    public byte[] realmGet$picData() {
        return picData;
    }

    @Override
    public Integer realmGet$status() {
        return status;
    }

    @Override
    public Integer realmGet$userLocalStatus() {
        return userLocalStatus;
    }

    @Override
    public void realmSet$createTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public void realmSet$isfinish(boolean isfinish) {
        this.isfinish = isfinish;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$pic(String pic) {
        this.pic = pic;
    }

    @Override
    public void realmSet$picData(byte[] picData) {
        this.picData = picData;
    }

    @Override
    public void realmSet$status(Integer status) {
        this.status = status;
    }

    @Override
    public void realmSet$userLocalStatus(Integer userLocalStatus) {
        this.userLocalStatus = userLocalStatus;
    }
}
