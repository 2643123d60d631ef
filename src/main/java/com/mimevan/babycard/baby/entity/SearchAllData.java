package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by SearchAll and SinickDeatail; nothing reads its members.
 */
public class SearchAllData<T> {
}
