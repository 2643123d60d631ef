/*
 * Wraps a list of Doctor objects under the property doctorDetailList, returning the stored list
 * reference unchanged.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class DoctorSearchList {
    private List<Doctor> doctorDetailList;

    public List<Doctor> getDoctorDetailList() {
        return doctorDetailList;
    }

    public void setDoctorDetailList(List<Doctor> doctorDetailList) {
        this.doctorDetailList = doctorDetailList;
    }
}
