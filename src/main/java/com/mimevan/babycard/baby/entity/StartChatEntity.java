/*
 * Carries the data returned when a chat with a doctor is started: queue size, the user's remaining
 * points, a health-point sufficiency value, a chat status, the PatientChatDoctor link and the
 * DoctorDetail. No logic; every field is a nullable object.
 */
package com.mimevan.babycard.baby.entity;

public class StartChatEntity {
    private Long queueSize;
    private Long userleftPoint;
    /**
     * Stored as a Long, not a boolean, so callers compare numbers rather than test a flag.
     */
    private Long isEnoughHealthPoint;
    /**
     * A numeric code; this class attaches no meaning to its values.
     */
    private Long chatStatus;
    private PatientChatDoctor patientChatDoctor;
    private DoctorDetail doctorDetail;


    public Long getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(Long queueSize) {
        this.queueSize = queueSize;
    }

    public Long getUserleftPoint() {
        return userleftPoint;
    }

    public void setUserleftPoint(Long userleftPoint) {
        this.userleftPoint = userleftPoint;
    }

    public Long getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(Long chatStatus) {
        this.chatStatus = chatStatus;
    }

    public PatientChatDoctor getPatientChatDoctor() {
        return patientChatDoctor;
    }

    public void setPatientChatDoctor(PatientChatDoctor patientChatDoctor) {
        this.patientChatDoctor = patientChatDoctor;
    }

    public Long getIsEnoughHealthPoint() {
        return isEnoughHealthPoint;
    }

    public void setIsEnoughHealthPoint(Long isEnoughHealthPoint) {
        this.isEnoughHealthPoint = isEnoughHealthPoint;
    }

    public DoctorDetail getDoctorDetail() {
        return doctorDetail;
    }

    public void setDoctorDetail(DoctorDetail doctorDetail) {
        this.doctorDetail = doctorDetail;
    }
}
