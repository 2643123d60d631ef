// Stand-in for LeanCloud ChatKit's LCIMMessageResendEvent: a tap on a failed message.
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMMessage;

public class LCIMMessageResendEvent {
    public AVIMMessage message;

    public LCIMMessageResendEvent(AVIMMessage message) {
        this.message = message;
    }
}
