/*
 * Holds one sickness detail: the Sickness itself, its list of SinickAttribute content entries, and
 * two SearchAllData sections of related diagnose-search chat records and doctors, shaped like the
 * matching sections of SearchAll. Getters and setters only; unset fields stay null.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class SinickDeatail {
    private SearchAllData<DiagnoseSearch> chatRecord;
    private SearchAllData<Doctor> doctorInfo;
    private List<SinickAttribute> sickNessContent;
    private Sickness sickNess;

    public SearchAllData<DiagnoseSearch> getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(SearchAllData<DiagnoseSearch> chatRecord) {
        this.chatRecord = chatRecord;
    }

    public SearchAllData<Doctor> getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(SearchAllData<Doctor> doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public List<SinickAttribute> getSickNessContent() {
        return sickNessContent;
    }

    public void setSickNessContent(List<SinickAttribute> sickNessContent) {
        this.sickNessContent = sickNessContent;
    }

    public Sickness getSickNess() {
        return sickNess;
    }

    public void setSickNess(Sickness sickNess) {
        this.sickNess = sickNess;
    }
}
