// Stand-in for LeanCloud's AVIMMessageHandler: receives the messages delivered to an open client.
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
