/*
 * Lists the app's own chat message types, each tied to the numeric type the chat library uses.
 * Only the system message type exists now.
 */
package com.mimevan.babycard.base.leancloud.entity;

import cn.leancloud.chatkit.message.AVIMSysMessage;

/**
 * The app's own typed-message types.
 */
public enum MyAVIMReservedMessageType {
    SystemMessageType(AVIMSysMessage.SYS_MESSAGE_TYPE);

    private final int type;

    MyAVIMReservedMessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
