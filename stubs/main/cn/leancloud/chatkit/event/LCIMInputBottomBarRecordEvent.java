// Stand-in for LeanCloud ChatKit's LCIMInputBottomBarRecordEvent: a tap on the input bar's voice button.
package cn.leancloud.chatkit.event;

public class LCIMInputBottomBarRecordEvent extends LCIMInputBottomBarEvent {
    public LCIMInputBottomBarRecordEvent(int action, Object tag) {
        super(action, tag);
    }
}
