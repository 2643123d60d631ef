package com.mimevan.babycard.baby.entity;

/**
 * Named as a field type by ArticleDetailEntity; nothing reads its members.
 */
public class ArticleEntity {
}
