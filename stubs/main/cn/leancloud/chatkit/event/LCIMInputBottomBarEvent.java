// Stand-in for LeanCloud ChatKit's LCIMInputBottomBarEvent: a tap on the input bar; tag is the bar's tag (conversation id).
package cn.leancloud.chatkit.event;

public class LCIMInputBottomBarEvent {
    public static final int INPUTBOTTOMBAR_IMAGE_ACTION = 0;
    public static final int INPUTBOTTOMBAR_CAMERA_ACTION = 1;
    public static final int INPUTBOTTOMBAR_SEND_TEXT_ACTION = 3;
    public static final int INPUTBOTTOMBAR_SEND_AUDIO_ACTION = 4;

    public int eventAction;
    public Object tag;

    public LCIMInputBottomBarEvent(int action, Object tag) {
        eventAction = action;
        this.tag = tag;
    }
}
