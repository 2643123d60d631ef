package com.mimevan.babycard.baby.entity;

/**
 * The wrapper property is named chatRecord, like the list inside ChatDetailEntity.
 */
public class ChatDetailMapEntity {
    private ChatDetailEntity chatRecord;

    public ChatDetailEntity getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(ChatDetailEntity chatRecord) {
        this.chatRecord = chatRecord;
    }
}
