// Stand-in for LeanCloud's realtime IM client (com.avos.avoscloud.im.v2): clients, conversations and messages kept in process; see README.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AVIMClient {
    static final Map<String, AVIMClient> clients = new HashMap<>();
    /** The cloud's copy of every conversation, by id. */
    static final Map<String, AVIMConversation> rooms = new LinkedHashMap<>();
    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();
    boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) clients.put(clientId, client = new AVIMClient(clientId));
        return client;
    }

    /** Empties the in-process cloud (AVOSCloud.initialize does this for a new application). */
    public static void resetCloud() {
        clients.clear();
        rooms.clear();
        AVIMMessageManager.defaultHandler = null;
        AVIMMessageManager.types.clear();
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        // open and close always succeed and only flip the flag, whereas LeanCloud's connect to the
        // realtime server and can report an error.
        opened = true;
        new Handler(Looper.getMainLooper()).post(() -> callback.done(this, null));
    }

    public void close(final AVIMClientCallback callback) {
        opened = false;
        new Handler(Looper.getMainLooper()).post(() -> callback.done(this, null));
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** This client's view of a conversation in the cloud; null when the cloud has none with that id. */
    public AVIMConversation getConversation(String conversationId) {
        AVIMConversation conversation = conversations.get(conversationId);
        AVIMConversation room = rooms.get(conversationId);
        if (conversation == null && room != null) {
            conversations.put(conversationId, conversation = new AVIMConversation(this, room));
        }
        return conversation;
    }

    /** The creator joins the members; a unique conversation reuses the one with the same member set. */
    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique, final AVIMConversationCreatedCallback callback) {
        // attributes is ignored, whereas LeanCloud stores it on the new conversation.
        List<String> all = new ArrayList<>();
        all.add(clientId);
        for (String member : members) if (!all.contains(member)) all.add(member);
        AVIMConversation room = null;
        if (isUnique) {
            for (AVIMConversation r : rooms.values()) {
                if (!r.isTransient() && new HashSet<>(r.getMembers()).equals(new HashSet<>(all))) room = r;
            }
        }
        if (opened && room == null) {
            room = new AVIMConversation(this, UUID.randomUUID().toString().replace("-", "").substring(0, 24),
                    name, all, isTransient);
            rooms.put(room.getConversationId(), room);
        }
        final AVIMConversation conversation = opened ? getConversation(room.getConversationId()) : null;
        final AVIMException e = opened ? null : notOpen();
        new Handler(Looper.getMainLooper()).post(() -> callback.done(conversation, e));
    }

    AVIMException notOpen() {
        return new AVIMException(100, "client " + clientId + " is not open");
    }
}
