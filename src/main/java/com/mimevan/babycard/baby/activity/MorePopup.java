/*
 * Shows a small drop-down menu over a chat activity with two items: one ends the conversation, the
 * other calls buildDoctorBundle on the activity. The constructor sizes the window from the screen
 * width and from isDoctor; for non-doctors it hides the finish item and fixes the height. show
 * toggles the menu at the top-right of the parent. Both item handlers call back into the activity
 * and then dismiss.
 */
package com.mimevan.babycard.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.leancloud.activity.MyLCIMConversationActivity;

public class MorePopup extends PopupWindow {
    private View contentView;
    private MyLCIMConversationActivity chatActivity;

    public MorePopup(Activity context, boolean isDoctor) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The Activity must be a MyLCIMConversationActivity, because this cast is what the item
        // handlers call into; any other activity throws ClassCastException here.
        chatActivity = (MyLCIMConversationActivity) context;

        // 加载popupwindow浮出层布局
        contentView = inflater.inflate(R.layout.view_chat_more_popup, null);
        // The display width is in pixels and sets the popup width below as half the screen minus
        // 220. For example, a 1080 px screen gives 1080 / 2 - 220 = 320 px.
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();

        if (isDoctor) {
            this.setHeight(LayoutParams.WRAP_CONTENT);
        } else {
            contentView.findViewById(R.id.tv_finish).setVisibility(View.GONE);
            // With the finish item hidden, the height is fixed at 120 pixels instead of wrapping
            // the content.
            this.setHeight(120);
        }

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(screenWidth / 2 - 220);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        // 退出
        contentView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 退出
                chatActivity.endConversation(true);
               // The finish item is hidden after the conversation ends, so it stays gone if this
               // same popup is shown again.
               contentView.findViewById(R.id.tv_finish).setVisibility(View.GONE);
                dismiss();
            }
        });

        // 取消关联医生
        contentView.findViewById(R.id.tv_dis_docotor).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 取消关联
              chatActivity.buildDoctorBundle();
                // Dismissal follows the activity call, so the menu closes once buildDoctorBundle
                // returns.
                dismiss();
            }
        });
    }

    public void show(View parent) {
        if (!isShowing()) {
            // Anchored at the top-right corner with a 20 px horizontal offset and a 150 px
            // vertical offset; a second call while the menu is open dismisses it instead.
            showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 20, 150);
        } else {
            this.dismiss();
        }
    }
}
