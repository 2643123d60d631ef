/*
 * Realm-persisted card keyed by id, with text content, a course id, a pic string, raw picture
 * bytes, a creation time and an Integer status. Every public getter and setter goes through the
 * matching realmGet$ or realmSet$ method, which here reads or writes the plain field.
 */
package com.mimevan.babycard.baby.entity;

import io.realm.RealmObject;
import io.realm.CardDtoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class CardDto extends RealmObject implements CardDtoRealmProxyInterface {
    private String content;
    /**
     * As the primary key, id identifies one stored card; saving another card with the same id does
     * not add a second row.
     */
    @PrimaryKey
    private Long id;
    private Long courseId;
    private String pic;
    private Date createTime;

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public Long getCourseId() {
        return realmGet$courseId();
    }

    public void setCourseId(Long courseId) {
        realmSet$courseId(courseId);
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
     * Assigns fields directly rather than through realmSet$, which is enough for a new, unmanaged
     * object; picData is not a parameter and stays null. Argument order differs from field order:
     * id, content, courseId, pic, createTime, status.
     */
    public CardDto(Long id, String content, Long courseId, String pic, Date createTime, Integer status) {
        this.id = id;
        this.content = content;
        this.courseId = courseId;
        this.pic = pic;
        this.createTime = createTime;
        this.status = status;
    }

    public CardDto() {
    }

    public Integer getStatus() {
        return realmGet$status();
    }

    public void setStatus(Integer status) {
        realmSet$status(status);
    }

    private Integer status;
    /**
     * On an unmanaged card the getter returns the same array that was set, not a copy, so changing
     * that array changes the card.
     */
    private byte[] picData;

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public byte[] getPicData() {
        return realmGet$picData();
    }

    public void setPicData(byte[] picData) {
        realmSet$picData(picData);
    }

    // Realm 代理接口的字段访问
    @Override
    public String realmGet$content() {
        // A Realm-generated proxy subclass can override these realmGet$ and realmSet$ methods for
        // managed objects, so routing the public accessors through them lets the same getters read
        // stored data; on an unmanaged instance only the field is touched.
        return content;
    }

    @Override
    public Long realmGet$courseId() {
        return courseId;
    }

    @Override
    public Date realmGet$createTime() {
        return createTime;
    }

    @Override
    public Long realmGet$id() {
        return id;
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
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$courseId(Long courseId) {
        this.courseId = courseId;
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
}
