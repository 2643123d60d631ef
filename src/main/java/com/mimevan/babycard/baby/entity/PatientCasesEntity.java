/*
 * Serializable case record holding ids (id, userId, patitentId, sujectId, revisitDoctorId), text
 * for hospital, doctor, suject name, sickness and judge info, a hospital number, an Integer status
 * and two time strings. Every field is a reference type, so any value left unset is null, and
 * accessors neither validate nor convert anything.
 */
package com.mimevan.babycard.baby.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so adding,
 * removing or changing a field stops earlier serialized copies from being read back.
 */
public class PatientCasesEntity implements Serializable {
    private String sicknessInfo;
    private Long sujectId;
    private String hospitalName;
    private Long userId;
    private String doctorName;
    private String hospitalNo;
    /**
     * createTime and checkTime stay Strings; no date parsing or format check happens in this
     * class, so their format is whatever the setter receives.
     */
    private String createTime;
    private String judgeInfo;
    private Long patitentId;
    private Integer status;
    private Long revisitDoctorId;
    private Long id;
    private String checkTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRevisitDoctorId() {
        return revisitDoctorId;
    }

    public void setRevisitDoctorId(Long revisitDoctorId) {
        this.revisitDoctorId = revisitDoctorId;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getSujectName() {
        return sujectName;
    }

    public void setSujectName(String sujectName) {
        this.sujectName = sujectName;
    }

    public Long getSujectId() {
        return sujectId;
    }

    public void setSujectId(Long sujectId) {
        this.sujectId = sujectId;
    }

    /**
     * Declared after its accessors but otherwise an ordinary field; as a String it is serialized
     * with the rest of the record.
     */
    private String sujectName;

    public String getSicknessInfo() {
        return sicknessInfo;
    }

    public void setSicknessInfo(String sicknessInfo) {
        this.sicknessInfo = sicknessInfo;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getJudgeInfo() {
        return judgeInfo;
    }

    public void setJudgeInfo(String judgeInfo) {
        this.judgeInfo = judgeInfo;
    }

    public Long getPatitentId() {
        return patitentId;
    }

    public void setPatitentId(Long patitentId) {
        this.patitentId = patitentId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
