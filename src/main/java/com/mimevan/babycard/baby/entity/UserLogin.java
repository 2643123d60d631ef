/*
 * Holds the default login reply: the logged-in user and the session token.
 */
package com.mimevan.babycard.baby.entity;

/**
 * Reply of the default login: the user and the session token.
 */
public class UserLogin {
    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
