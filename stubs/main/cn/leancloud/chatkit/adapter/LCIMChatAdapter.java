// Stand-in for LeanCloud ChatKit's LCIMChatAdapter: chat rows (name, text or picture, send status) built in code.
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMMessageResendEvent;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LCIMChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<AVIMMessage> messageList = new ArrayList<>();
    private boolean isShowUserName;

    public void setMessageList(List<AVIMMessage> messages) {
        messageList.clear();
        messageList.addAll(messages);
    }

    /** Older messages go in front. */
    public void addMessageList(List<AVIMMessage> messages) {
        messageList.addAll(0, messages);
    }

    public void addMessage(AVIMMessage message) {
        messageList.add(message);
    }

    public AVIMMessage getFirstMessage() {
        return messageList.isEmpty() ? null : messageList.get(0);
    }

    public void showUserName(boolean isShow) {
        isShowUserName = isShow;
    }

    public void resetRecycledViewPoolSize(RecyclerView recyclerView) {
        // Only view type 0, the one type this stub uses, is capped. ChatKit caps each of its row
        // types.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 25);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Holder holder = (Holder) viewHolder;
        final AVIMMessage message = messageList.get(position);
        boolean mine = message.getFrom() == null || message.getFrom().equals(LCChatKit.getInstance().getCurrentUserId());
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.name.setVisibility(isShowUserName && !mine ? View.VISIBLE : View.GONE);
        if (isShowUserName && !mine) {
            LCIMProfileCache.getInstance().getUserName(message.getFrom(), new AVCallback<String>() {
                @Override
                protected void internalDone0(String name, AVException e) {
                    holder.name.setText(name);
                }
            });
        }
        String text = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : null;
        holder.text.setText(text);
        holder.text.setVisibility(text == null ? View.GONE : View.VISIBLE);
        holder.image.setVisibility(message instanceof AVIMImageMessage ? View.VISIBLE : View.GONE);
        if (message instanceof AVIMImageMessage) {
            AVIMImageMessage image = (AVIMImageMessage) message;
            if (TextUtils.isEmpty(image.getLocalFilePath())) {
                Picasso.with(holder.image.getContext()).load(image.getFileUrl()).into(holder.image);
            } else {
                Picasso.with(holder.image.getContext()).load(new File(image.getLocalFilePath())).into(holder.image);
            }
        }
        AVIMMessage.AVIMMessageStatus status = message.getMessageStatus();
        holder.status.setVisibility(status == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending
                || status == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed ? View.VISIBLE : View.GONE);
        holder.status.setText(status == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed ? "发送失败，点击重发" : "发送中…");
        holder.status.setOnClickListener(v -> {
            if (message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                EventBus.getDefault().post(new LCIMMessageResendEvent(message));
            }
        });
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView name;
        final TextView text;
        final ImageView image;
        final TextView status;

        Holder(Context context) {
            super(new LinearLayout(context));
            row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int dp = (int) context.getResources().getDisplayMetrics().density;
            row.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
            row.addView(name = new TextView(context));
            row.addView(text = new TextView(context));
            row.addView(image = new ImageView(context), new LinearLayout.LayoutParams(120 * dp, 120 * dp));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            row.addView(status = new TextView(context));
        }
    }
}
