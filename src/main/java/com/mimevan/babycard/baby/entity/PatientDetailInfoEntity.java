/*
 * Groups one PatientEntity, a list of PatientTimelineEntity items and one PatientCasesEntity. Each
 * accessor stores or returns the reference as given, so the timeline list is shared with whoever
 * set or reads it.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class PatientDetailInfoEntity {
    private PatientEntity patient;
    private List<PatientTimelineEntity> patientTimeline;

    public PatientCasesEntity getPatientCases() {
        return patientCases;
    }

    public void setPatientCases(PatientCasesEntity patientCases) {
        this.patientCases = patientCases;
    }

    private PatientCasesEntity patientCases;
    public PatientEntity getPatient() {
        return patient;
    }

    public void setPatient(PatientEntity patient) {
        this.patient = patient;
    }

    public List<PatientTimelineEntity> getPatientTimeline() {
        return patientTimeline;
    }

    public void setPatientTimeline(List<PatientTimelineEntity> patientTimeline) {
        this.patientTimeline = patientTimeline;
    }
}
