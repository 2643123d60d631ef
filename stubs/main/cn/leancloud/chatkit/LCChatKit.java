// Stand-in for LeanCloud ChatKit's entry point (cn.leancloud.chatkit): signs a user in to the in-process IM; see README.
package cn.leancloud.chatkit;

import android.content.Context;

import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.utils.LCIMNotificationUtils;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import de.greenrobot.event.EventBus;

public class LCChatKit {
    private static final LCChatKit instance = new LCChatKit();
    private LCChatProfileProvider profileProvider;
    private String currentUserId;

    public static LCChatKit getInstance() {
        return instance;
    }

    /** Typed messages reaching the signed-in user are posted on EventBus as LCIMIMTypeMessageEvent. */
    public void init(Context context, String appId, String appKey) {
        AVOSCloud.initialize(context, appId, appKey);
        currentUserId = null;
        // Only a message handler is registered here, while ChatKit's init also sets client and
        // conversation event handlers.
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                if (!client.getClientId().equals(currentUserId) || !(message instanceof AVIMTypedMessage)) return;
                if (LCIMNotificationUtils.isShowNotification(conversation.getConversationId())) {
                    LCIMConversationItemCache.getInstance().increaseUnreadCount(conversation.getConversationId());
                }
                EventBus.getDefault().post(new LCIMIMTypeMessageEvent((AVIMTypedMessage) message, conversation));
            }
        });
    }

    public void setProfileProvider(LCChatProfileProvider provider) {
        profileProvider = provider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    public void open(String userId, AVIMClientCallback callback) {
        currentUserId = userId;
        AVIMClient.getInstance(userId).open(callback);
    }

    public void close(AVIMClientCallback callback) {
        AVIMClient.getInstance(currentUserId).close(callback);
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** The signed-in user's client; null before open. */
    public AVIMClient getClient() {
        return currentUserId == null ? null : AVIMClient.getInstance(currentUserId);
    }
}
