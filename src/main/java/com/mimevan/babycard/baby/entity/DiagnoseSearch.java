/*
 * One entry of a diagnose search result: three Strings, flag, mainSuit and doctorDevice, plus a
 * DiagenoseDoctorDetail object. Accessors only store and return these values, so anything not set
 * stays null; the flag is kept as text and not parsed here.
 */
package com.mimevan.babycard.baby.entity;

public class DiagnoseSearch {
    private String flag;
    private String mainSuit;
    private String doctorDevice;
    private DiagenoseDoctorDetail doctorDetail;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMainSuit() {
        return mainSuit;
    }

    public void setMainSuit(String mainSuit) {
        this.mainSuit = mainSuit;
    }

    public String getDoctorDevice() {
        return doctorDevice;
    }

    public void setDoctorDevice(String doctorDevice) {
        this.doctorDevice = doctorDevice;
    }

    public DiagenoseDoctorDetail getDoctorDetail() {
        return doctorDetail;
    }

    public void setDoctorDetail(DiagenoseDoctorDetail doctorDetail) {
        this.doctorDetail = doctorDetail;
    }
}
