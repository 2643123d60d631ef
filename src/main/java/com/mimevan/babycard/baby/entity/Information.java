package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by SearchAll and InformationSearchList; nothing reads its members.
 */
public class Information {
}
