package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by SinickDeatail; nothing reads its members.
 */
public class SinickAttribute {
}
