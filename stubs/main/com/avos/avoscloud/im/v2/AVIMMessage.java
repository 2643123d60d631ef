// Stand-in for LeanCloud's AVIMMessage: a message with the id, timestamp, sender and status the cloud gives it.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMMessage {
    public enum AVIMMessageStatus { AVIMMessageStatusNone, AVIMMessageStatusSending, AVIMMessageStatusSent, AVIMMessageStatusFailed }

    String messageId;
    String conversationId;
    String from;
    long timestamp;
    AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;

    public String getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    /** Runs before the message is sent (a file message uploads its file here). */
    protected void beforeSend() throws AVException {
    }
}
