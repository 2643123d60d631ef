/*
 * Holds a token, a User, a health expand id, a health point count and an isPerfect flag; the flag
 * is primitive and starts false, while the Long values start null.
 */
package com.mimevan.babycard.baby.entity;

public class PerfectPersonInfoEntity {
    private boolean isPerfect;
    private String token;
    private User user;
    private Long userHealthExpandId;
    private Long userHealthPoint;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(boolean perfect) {
        isPerfect = perfect;
    }

    public Long getUserHealthExpandId() {
        return userHealthExpandId;
    }

    public void setUserHealthExpandId(Long userHealthExpandId) {
        this.userHealthExpandId = userHealthExpandId;
    }

    public Long getUserHealthPoint() {
        return userHealthPoint;
    }

    public void setUserHealthPoint(Long userHealthPoint) {
        this.userHealthPoint = userHealthPoint;
    }

/**
 * Writes the same field as setIsPerfect, so both setter names reach isPerfect and a rename must
 * update both.
 */
public void setPerfect(boolean perfect) {
    isPerfect = perfect;
}
}
