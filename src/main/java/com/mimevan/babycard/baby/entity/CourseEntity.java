/*
 * Holds one row of a course list reply: the course, its card count and a picture URL.
 */
package com.mimevan.babycard.baby.entity;

/**
 * One row of a course list reply: the course, its card count and its picture.
 */
public class CourseEntity {
    private CourseCardEntity course;
    private Integer cardCount;
    private String pic;

    public CourseCardEntity getCourse() {
        return course;
    }

    public Integer getCardCount() {
        return cardCount;
    }

    public String getPic() {
        return pic;
    }
}
