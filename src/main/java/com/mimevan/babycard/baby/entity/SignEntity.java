/*
 * Serializable bean holding sign-in data: user, task and daily-task ids, a day count, health
 * points earned and in total, a count of unfinished tasks, and whether this was the first sign. It
 * has no logic, and every boxed field stays null until set, so unboxing an unset one throws
 * NullPointerException.
 */
package com.mimevan.babycard.baby.entity;

import java.io.Serializable;

public class SignEntity implements Serializable{
    private Long userId;
    private Long taskId;
    private Integer days;
    private Long dailyTaskId;
    private Integer healthPoint;
    /**
     * Kept as a String, unlike the Integer point fields beside it.
     */
    private String continueHealthPoint;
    private Integer noCompleteTaskCount;
    /**
     * Primitive, so it defaults to false rather than null.
     */
    private boolean firstSign;
    private Integer totalHealthPoint;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Long getDailyTaskId() {
        return dailyTaskId;
    }

    public void setDailyTaskId(Long dailyTaskId) {
        this.dailyTaskId = dailyTaskId;
    }

    public Integer getHealthPoint() {
        return healthPoint;
    }

    public void setHealthPoint(Integer healthPoint) {
        this.healthPoint = healthPoint;
    }

    public String getContinueHealthPoint() {
        return continueHealthPoint;
    }

    public void setContinueHealthPoint(String continueHealthPoint) {
        this.continueHealthPoint = continueHealthPoint;
    }

    public Integer getNoCompleteTaskCount() {
        return noCompleteTaskCount;
    }

    public void setNoCompleteTaskCount(Integer noCompleteTaskCount) {
        this.noCompleteTaskCount = noCompleteTaskCount;
    }

    public boolean getFirstSign() {
        return firstSign;
    }

    public void setFirstSign(boolean firstSign) {
        this.firstSign = firstSign;
    }

    public Integer getTotalHealthPoint() {
        return totalHealthPoint;
    }

    public void setTotalHealthPoint(Integer totalHealthPoint) {
        this.totalHealthPoint = totalHealthPoint;
    }


    /**
     * Returns the same field as getFirstSign; either accessor name reads one value.
     */
    public boolean isFirstSign() {
        return firstSign;
    }

}
