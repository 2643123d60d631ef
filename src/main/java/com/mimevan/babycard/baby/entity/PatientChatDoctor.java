/*
 * Holds the user's consultation with a doctor, exposing only its comment id.
 */
package com.mimevan.babycard.baby.entity;

/**
 * The user's consultation with a doctor; commentId stays blank until it is rated.
 */
public class PatientChatDoctor {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }
}
