// Stand-in for LeanCloud's AVIMConversation: one client's view of a conversation stored in the in-process cloud.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    private final String name;
    private final String creator;
    private final List<String> members;
    private final boolean isTransient;
    private final List<AVIMMessage> messages;

    AVIMConversation(AVIMClient creator, String conversationId, String name, List<String> members, boolean isTransient) {
        this.client = creator;
        this.conversationId = conversationId;
        this.name = name;
        this.creator = creator.getClientId();
        this.members = members;
        this.isTransient = isTransient;
        this.messages = new ArrayList<>();
    }

    /** Another client's view: the same members and messages. */
    AVIMConversation(AVIMClient client, AVIMConversation room) {
        this.client = client;
        this.conversationId = room.conversationId;
        this.name = room.name;
        this.creator = room.creator;
        this.members = room.members;
        this.isTransient = room.isTransient;
        this.messages = room.messages;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public List<String> getMembers() {
        return members;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        // Always succeeds and refreshes nothing, whereas LeanCloud's fetches the conversation's
        // latest data from the server.
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null));
    }

    /**
     * Stores the message (id, timestamp, from, status) and hands it to the message handler of every other
     * member whose client is open. Fails (status Failed) when this client is not open.
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        message.conversationId = conversationId;
        message.from = client.getClientId();
        message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending;
        AVIMException error = client.opened ? null : client.notOpen();
        if (error == null) {
            try {
                message.beforeSend();
            } catch (AVException e) {
                error = new AVIMException(e.getCode(), e.getMessage());
            }
        }
        final AVIMException e = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e != null) {
                message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed;
                callback.done(e);
                return;
            }
            message.messageId = UUID.randomUUID().toString().replace("-", "");
            message.timestamp = System.currentTimeMillis();
            message.status = AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent;
            messages.add(message);
            callback.done(null);
            for (String member : members) {
                AVIMClient other = AVIMClient.clients.get(member);
                if (other != null && other != client && other.opened) {
                    AVIMMessageManager.deliver(message, other.getConversation(conversationId), other);
                }
            }
        });
    }

    public void queryMessages(AVIMMessagesQueryCallback callback) {
        queryMessages(20, callback);
    }

    /** The latest messages, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, Long.MAX_VALUE, limit, callback);
    }

    /** The messages before the given one (or before the timestamp), oldest first. */
    public void queryMessages(String msgId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        int end = 0;
        while (end < messages.size() && !messages.get(end).getMessageId().equals(msgId)
                && messages.get(end).getTimestamp() <= timestamp) end++;
        final List<AVIMMessage> page = new ArrayList<>(messages.subList(Math.max(0, end - limit), end));
        new Handler(Looper.getMainLooper()).post(() -> callback.done(page, null));
    }

    public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
        final AVIMMessage last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        new Handler(Looper.getMainLooper()).post(() -> callback.done(last, null));
    }
}
