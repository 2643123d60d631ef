// Stand-in for LeanCloud's AVIMTypedMessage: a message whose type comes from its @AVIMMessageType.
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessage extends AVIMMessage {
    public int getMessageType() {
        return getClass().getAnnotation(AVIMMessageType.class).type();
    }
}
