package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by PatientDetailInfoEntity; nothing reads its members.
 */
public class PatientTimelineEntity {
}
