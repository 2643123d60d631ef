package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by SearchAll, SicknessSearchList and SinickDeatail; nothing reads its members.
 */
public class Sickness {
}
