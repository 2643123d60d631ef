/*
 * Bean for a user's health-point record: its own id, the owning userId, a Long health-point value
 * and goldPersonIds kept as one String. No logic; fields stay null until set.
 */
package com.mimevan.babycard.baby.entity;

public class UserHealthExpand {
    private Long id;
    private String goldPersonIds;
    private Long healthPoint;
    private Long userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoldPersonIds() {
        return goldPersonIds;
    }

    public void setGoldPersonIds(String goldPersonIds) {
        this.goldPersonIds = goldPersonIds;
    }

    public Long getHealthPoint() {
        return healthPoint;
    }

    public void setHealthPoint(Long healthPoint) {
        this.healthPoint = healthPoint;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
