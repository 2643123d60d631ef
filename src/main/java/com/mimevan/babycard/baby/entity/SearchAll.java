/*
 * Groups the results of one combined search into four typed sections, each a SearchAllData wrapper
 * over one kind of item: diagnose-search chat records, doctors, information articles and
 * sicknesses. It holds no logic; each getter returns what its setter stored, and a section never
 * set stays null.
 */
package com.mimevan.babycard.baby.entity;

public class SearchAll {
    private SearchAllData<DiagnoseSearch> chatRecord;
    private SearchAllData<Doctor> doctorInfo;
    private SearchAllData<Information> articleInfo;
    private SearchAllData<Sickness> sickNessInfo;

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

    public SearchAllData<Information> getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(SearchAllData<Information> articleInfo) {
        this.articleInfo = articleInfo;
    }

    public SearchAllData<Sickness> getSickNessInfo() {
        return sickNessInfo;
    }

    public void setSickNessInfo(SearchAllData<Sickness> sickNessInfo) {
        this.sickNessInfo = sickNessInfo;
    }
}
