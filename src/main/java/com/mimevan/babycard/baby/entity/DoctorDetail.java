package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by ChatDetailEntity, DoctorDetailResult and StartChatEntity; nothing reads its members.
 */
public class DoctorDetail {
}
