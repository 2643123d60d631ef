/*
 * Holds chat room details: two Long values, chatIsExpired and docIsOnline, a PatientChatDoctor, a
 * Long timeBetween and a nowTime string. Accessors only store and return values, so nothing here
 * compares times or interprets the flags.
 */
package com.mimevan.babycard.baby.entity;

public class OpenChatRoomEntity {
    /**
     * Boxed Long flags let an absent value stay null, distinct from zero.
     */
    private Long chatIsExpired;
    private Long docIsOnline;
    private PatientChatDoctor patientChatDoctor;

    public Long getTimeBetween() {
        return timeBetween;
    }

    public void setTimeBetween(Long timeBetween) {
        this.timeBetween = timeBetween;
    }

    private Long timeBetween;

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    private String nowTime;

    public Long getChatIsExpired() {
        return chatIsExpired;
    }

    public void setChatIsExpired(Long chatIsExpired) {
        this.chatIsExpired = chatIsExpired;
    }

    public Long getDocIsOnline() {
        return docIsOnline;
    }

    public void setDocIsOnline(Long docIsOnline) {
        this.docIsOnline = docIsOnline;
    }

    public PatientChatDoctor getPatientChatDoctor() {
        return patientChatDoctor;
    }

    public void setPatientChatDoctor(PatientChatDoctor patientChatDoctor) {
        this.patientChatDoctor = patientChatDoctor;
    }
}
