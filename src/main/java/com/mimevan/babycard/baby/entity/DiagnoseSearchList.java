/*
 * Wraps a list of DiagnoseSearch entries under the property name chatInfo; the list is null until
 * set.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class DiagnoseSearchList {
    private List<DiagnoseSearch> chatInfo;

    public List<DiagnoseSearch> getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(List<DiagnoseSearch> chatInfo) {
        this.chatInfo = chatInfo;
    }
}
