// Stand-in for LeanCloud ChatKit's LCIMInputBottomBarTextEvent: the text the input bar sends.
package cn.leancloud.chatkit.event;

public class LCIMInputBottomBarTextEvent extends LCIMInputBottomBarEvent {
    public String sendContent;

    public LCIMInputBottomBarTextEvent(int action, String content, Object tag) {
        super(action, tag);
        sendContent = content;
    }
}
