/*
 * Holds a user's profile from the login and profile replies: id, mobile, name, head image and sex,
 * all read-only.
 */
package com.mimevan.babycard.baby.entity;

/**
 * A user's profile as the login and profile replies carry it.
 */
public class User {
    private Long id;
    private String mobile;
    private String name;
    private String headImage;
    private String sex;

    public Long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }
}
