/*
 * Describes a course stored on the phone as the home list shows it. The constructor fills the
 * course fields; num and picData are set afterwards.
 */
package com.mimevan.babycard.baby.entity;

/**
 * A course stored on the phone as the home list shows it, with its card count.
 */
public class CourseDtoEntity {
    private Long id;
    private String name;
    private int userLocalStatus;
    private Integer status;
    private String pic;
    private boolean isfinish;
    /**
     * Starts at 0 until setNum is called; MyCourseAdapter shows it as the card count.
     */
    private int num;
    /**
     * Only a setter exists, so this class never hands the picture bytes back out.
     */
    private byte[] picData;

    public CourseDtoEntity(Long id, String name, int userLocalStatus, Integer status, String pic, boolean isfinish) {
        this.id = id;
        this.name = name;
        this.userLocalStatus = userLocalStatus;
        this.status = status;
        this.pic = pic;
        this.isfinish = isfinish;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPicData(byte[] picData) {
        this.picData = picData;
    }
}
