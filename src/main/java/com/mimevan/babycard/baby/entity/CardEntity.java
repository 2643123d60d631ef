/*
 * Holds one card of a downloaded course: its id, word (content), course id, picture and status.
 */
package com.mimevan.babycard.baby.entity;

/**
 * One card of a downloaded course: its word (content) and picture.
 */
public class CardEntity {
    private Long id;
    private String content;
    /**
     * courseId and status have no setters here; CourseCardListAc sets only id, content and pic, so
     * its cards carry null for both.
     */
    private Long courseId;
    private String pic;
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCourseId() {
        return courseId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Integer getStatus() {
        return status;
    }
}
