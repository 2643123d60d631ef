package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by DiagnoseSearch; nothing reads its members.
 */
public class DiagenoseDoctorDetail {
}
