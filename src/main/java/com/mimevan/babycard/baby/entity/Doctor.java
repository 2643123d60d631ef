package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by SearchAll, DoctorSearchList and SinickDeatail; nothing reads its members.
 */
public class Doctor {
}
