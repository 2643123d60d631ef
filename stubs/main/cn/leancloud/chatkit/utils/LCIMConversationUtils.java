// Stand-in for LeanCloud ChatKit's LCIMConversationUtils: a conversation's display name.
package cn.leancloud.chatkit.utils;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.cache.LCIMProfileCache;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;

public class LCIMConversationUtils {
    /** A two-member conversation is named after the other member; any other after its own name. */
    public static void getConversationName(AVIMConversation conversation, AVCallback<String> callback) {
        List<String> members = conversation.getMembers();
        if (conversation.isTransient() || members.size() != 2) {
            callback.internalDone(conversation.getName(), null);
        } else {
            String self = LCChatKit.getInstance().getCurrentUserId();
            LCIMProfileCache.getInstance().getUserName(members.get(0).equals(self) ? members.get(1) : members.get(0), callback);
        }
    }
}
