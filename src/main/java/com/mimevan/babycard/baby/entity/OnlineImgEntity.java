/*
 * Holds the URL of one online gallery search result.
 */
package com.mimevan.babycard.baby.entity;

/**
 * One picture of the online gallery search.
 */
public class OnlineImgEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
