package com.mimevan.babycard.base.leancloud.adapter;

import cn.leancloud.chatkit.adapter.LCIMChatAdapter;

/**
 * The chat screen's message list adapter.
 */
public class MyLCIMChatAdapter extends LCIMChatAdapter {
}
