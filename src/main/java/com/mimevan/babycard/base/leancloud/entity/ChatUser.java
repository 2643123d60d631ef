/*
 * Describes a chat participant: chat id, display name and avatar URL, fixed at construction. The
 * avatar may be null, as in ChatUserManager's fallback user.
 */
package com.mimevan.babycard.base.leancloud.entity;

/**
 * A chat participant: chat id, display name and avatar url.
 */
public class ChatUser {
    private String userId;
    private String name;
    private String image;

    public ChatUser(String userId, String name, String image) {
        this.userId = userId;
        this.name = name;
        this.image = image;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
