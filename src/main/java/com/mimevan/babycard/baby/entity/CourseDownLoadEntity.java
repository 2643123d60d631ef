/*
 * Carries one course download reply: the course itself and the list of all its cards.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

/**
 * Reply of a course download: the course and all of its cards.
 */
public class CourseDownLoadEntity {
    private CourseCardEntity course;
    private List<CardEntity> cards;

    public CourseCardEntity getCourse() {
        return course;
    }

    public List<CardEntity> getCards() {
        return cards;
    }
}
