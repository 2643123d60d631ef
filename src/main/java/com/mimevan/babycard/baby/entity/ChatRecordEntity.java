package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by ChatDetailEntity; nothing reads its members.
 */
public class ChatRecordEntity {
}
