// Stand-in for LeanCloud ChatKit's LCIMInputBottomBar: picture, camera, voice and send buttons posting events on EventBus.
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarTextEvent;

import de.greenrobot.event.EventBus;

/** Children in order: 图片, 拍照, 语音 (setRecordAudio shows/hides it), the EditText, 发送. */
public class LCIMInputBottomBar extends LinearLayout {
    private final Button recordButton;

    public LCIMInputBottomBar(Context context) {
        this(context, null);
    }

    public LCIMInputBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addButton("图片", LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION);
        addButton("拍照", LCIMInputBottomBarEvent.INPUTBOTTOMBAR_CAMERA_ACTION);
        recordButton = addButton("语音", LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_AUDIO_ACTION);
        final EditText editText = new EditText(context);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton("发送", LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_TEXT_ACTION).setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                editText.setText("");
                EventBus.getDefault().post(new LCIMInputBottomBarTextEvent(
                        LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_TEXT_ACTION, content, getTag()));
            }
        });
    }

    private Button addButton(String text, final int action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        // The voice button posts a record event at once with no recording, audio path or duration,
        // unlike ChatKit's bar, which records while the button is held.
        button.setOnClickListener(v -> EventBus.getDefault().post(
                action == LCIMInputBottomBarEvent.INPUTBOTTOMBAR_SEND_AUDIO_ACTION
                        ? new LCIMInputBottomBarRecordEvent(action, getTag()) : new LCIMInputBottomBarEvent(action, getTag())));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setRecordAudio(boolean enabled) {
        recordButton.setVisibility(enabled ? VISIBLE : GONE);
    }
}
