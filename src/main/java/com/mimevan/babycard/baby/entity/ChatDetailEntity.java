package com.mimevan.babycard.baby.entity;

import java.util.List;

/**
 * Either field is null when absent. chatRecord is then null, not an empty list.
 */
public class ChatDetailEntity {
        private List<ChatRecordEntity> chatRecord;
        private DoctorDetail doctorDetail;

    public List<ChatRecordEntity> getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(List<ChatRecordEntity> chatRecord) {
        this.chatRecord = chatRecord;
    }

    public DoctorDetail getDoctorDetail() {
        return doctorDetail;
    }

    public void setDoctorDetail(DoctorDetail doctorDetail) {
        this.doctorDetail = doctorDetail;
    }
}
