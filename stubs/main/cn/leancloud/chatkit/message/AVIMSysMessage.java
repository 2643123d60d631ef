// Stand-in for the chat fork's system message (cn.leancloud.chatkit.message): a typed text message of type 10.
package cn.leancloud.chatkit.message;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

@AVIMMessageType(type = AVIMSysMessage.SYS_MESSAGE_TYPE)
public class AVIMSysMessage extends AVIMTextMessage {
    public static final int SYS_MESSAGE_TYPE = 10;
}
