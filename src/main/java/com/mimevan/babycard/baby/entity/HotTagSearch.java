package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by HotTagSearchList; nothing reads its members.
 */
public class HotTagSearch {
}
