/*
 * Profile data for one user: name, sex, mobile, open_id, question_url and head_image strings, a
 * userId, a health point count, unread message and uncompleted task counts, and three booleans
 * mobileweb, mobileqq and mobilewx. Accessors only store and return values, and snake_case fields
 * keep their underscores in accessor names such as getOpen_id.
 */
package com.mimevan.babycard.baby.entity;

public class PersonInfoEntity {

    private String sex;
    private String open_id;
    private String mobile;
    /**
     * The three primitive booleans default to false, so an unset flag cannot be told apart from an
     * explicit false.
     */
    private boolean mobileweb;
    private boolean mobileqq;
    private boolean mobilewx;
    private Long userId;
    /**
     * un_read_msg, noCompletedTask and healthPoint are boxed, so an unset count stays null and
     * unboxing it into an int or long throws NullPointerException.
     */
    private Integer un_read_msg;
    private String question_url;
    private String head_image;

    public Long getHealthPoint() {
        return healthPoint;
    }

    public void setHealthPoint(Long healthPoint) {
        this.healthPoint = healthPoint;
    }

    /**
     * Declared between accessors like noCompletedTask below; field position does not affect
     * behaviour.
     */
    private Long healthPoint;
    private String name;


    public Integer getNoCompletedTask() {
        return noCompletedTask;
    }

    public void setNoCompletedTask(Integer noCompletedTask) {
        this.noCompletedTask = noCompletedTask;
    }
    private Integer noCompletedTask;


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isMobileweb() {
        return mobileweb;
    }

    public void setMobileweb(boolean mobileweb) {
        this.mobileweb = mobileweb;
    }

    public boolean isMobileqq() {
        return mobileqq;
    }

    public void setMobileqq(boolean mobileqq) {
        this.mobileqq = mobileqq;
    }

    public boolean isMobilewx() {
        return mobilewx;
    }

    public void setMobilewx(boolean mobilewx) {
        this.mobilewx = mobilewx;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getUn_read_msg() {
        return un_read_msg;
    }

    public void setUn_read_msg(Integer un_read_msg) {
        this.un_read_msg = un_read_msg;
    }

    public String getQuestion_url() {
        return question_url;
    }

    public void setQuestion_url(String question_url) {
        this.question_url = question_url;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
