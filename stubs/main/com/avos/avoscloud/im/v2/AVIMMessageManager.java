// Stand-in for LeanCloud's AVIMMessageManager: message types and the handler incoming messages go to.
package com.avos.avoscloud.im.v2;

import java.util.HashSet;
import java.util.Set;

public class AVIMMessageManager {
    static final Set<Class<? extends AVIMTypedMessage>> types = new HashSet<>();
    static AVIMMessageHandler defaultHandler;

    public static void registerAVIMMessageType(Class<? extends AVIMTypedMessage> messageType) {
        types.add(messageType);
    }

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Only the default handler gets messages here, while LeanCloud also has handlers for each
     * message type.
     */
    static void deliver(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        if (defaultHandler != null) defaultHandler.onMessage(message, conversation, client);
    }
}
