/*
 * Holds a course as the server reply describes it, with read-only fields. Boxed Integer fields
 * stay null when a value was never set. isShare is 1 for a shared course.
 */
package com.mimevan.babycard.baby.entity;

/**
 * A course as the server sends it; isShare is 1 when the course is shared.
 */
public class CourseCardEntity {
    private Long id;
    private String name;
    private Integer userLocalStatus;
    private Integer status;
    private String pic;
    private Integer isShare;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getUserLocalStatus() {
        return userLocalStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public String getPic() {
        return pic;
    }

    public Integer getIsShare() {
        return isShare;
    }
}
