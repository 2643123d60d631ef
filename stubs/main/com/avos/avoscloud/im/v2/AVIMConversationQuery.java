// Stand-in for LeanCloud's AVIMConversationQuery: searches the in-process cloud's conversations.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private Set<String> members;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    /** The whole cloud is at hand, so every policy reads it directly. */
    public void setQueryPolicy(AVQuery.CachePolicy policy) {
    }

    /** Conversations whose members are exactly these (plus this client when includeSelf). */
    public void withMembers(List<String> peerIds, boolean includeSelf) {
        members = new HashSet<>(peerIds);
        if (includeSelf) members.add(client.getClientId());
    }

    /**
     * Only rooms already in the in-process cloud are searched, and done always gets a null error,
     * unlike LeanCloud, which queries its server and can report a failure.
     */
    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> found = new ArrayList<>();
        for (AVIMConversation room : AVIMClient.rooms.values()) {
            if (members == null || members.equals(new HashSet<>(room.getMembers()))) {
                found.add(client.getConversation(room.getConversationId()));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.done(found, null));
    }
}
