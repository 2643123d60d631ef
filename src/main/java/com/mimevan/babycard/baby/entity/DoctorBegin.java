/*
 * Pairs a PatientChatDoctor with a chatStatus held as a boxed Long, so a missing status stays null
 * rather than zero; neither value is checked here.
 */
package com.mimevan.babycard.baby.entity;

public class DoctorBegin {
    private PatientChatDoctor patientChatDoctor;

    public PatientChatDoctor getPatientChatDoctor() {
        return patientChatDoctor;
    }

    public void setPatientChatDoctor(PatientChatDoctor patientChatDoctor) {
        this.patientChatDoctor = patientChatDoctor;
    }

    private Long chatStatus;

    public Long getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(Long chatStatus) {
        this.chatStatus = chatStatus;
    }

}
