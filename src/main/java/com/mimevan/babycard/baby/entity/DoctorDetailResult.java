/*
 * Carries one DoctorDetail together with one UserHealthExpand, each set and read independently
 * through plain accessors; either may be null because nothing here requires both.
 */
package com.mimevan.babycard.baby.entity;

public class DoctorDetailResult {
    private DoctorDetail doctorDetail;
    private UserHealthExpand userHealthExpand;

    public UserHealthExpand getUserHealthExpand() {
        return userHealthExpand;
    }

    public void setUserHealthExpand(UserHealthExpand userHealthExpand) {
        this.userHealthExpand = userHealthExpand;
    }


    public DoctorDetail getDoctorDetail() {
        return doctorDetail;
    }

    public void setDoctorDetail(DoctorDetail doctorDetail) {
        this.doctorDetail = doctorDetail;
    }


}
