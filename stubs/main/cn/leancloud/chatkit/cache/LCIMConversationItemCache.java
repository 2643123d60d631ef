// Stand-in for LeanCloud ChatKit's LCIMConversationItemCache: unread counts per conversation, in memory.
package cn.leancloud.chatkit.cache;

import java.util.HashMap;
import java.util.Map;

public class LCIMConversationItemCache {
    private static final LCIMConversationItemCache instance = new LCIMConversationItemCache();
    /**
     * Counts stay only in memory here, while ChatKit's cache also stores them locally.
     */
    private final Map<String, Integer> unread = new HashMap<>();

    public static LCIMConversationItemCache getInstance() {
        return instance;
    }

    public void increaseUnreadCount(String conversationId) {
        unread.put(conversationId, getUnreadCount(conversationId) + 1);
    }

    public void clearUnread(String conversationId) {
        unread.remove(conversationId);
    }

    public int getUnreadCount(String conversationId) {
        Integer count = unread.get(conversationId);
        return count == null ? 0 : count;
    }
}
