/*
 * Runs a timed chat with one doctor. It first asks the server to open the chat room, then uses the
 * reply to choose the chat fragment's mode, attach the fragment, and find or create the LeanCloud
 * conversation. The flow is: initObjects sends the open request; onResponse under
 * openChatRequestCode configures ChatFragment and calls initConversation, which hands a
 * conversation to the fragment. A 15-minute countdown updates the progress bar every second. When
 * it expires, endConversation looks up the latest message id and sends the end request, whose
 * reply can post a system message and switches to comment mode. chatEnabled is shared state that
 * the menu popup reads.
 */
package com.mimevan.babycard.base.leancloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.iwgang.countdownview.CountdownView;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.message.AVIMSysMessage;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMLogUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.mimevan.babycard.R;
import com.mimevan.babycard.base.leancloud.fragment.ChatFragment;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.activity.MorePopup;
import com.mimevan.babycard.baby.entity.OpenChatRoomEntity;
import com.mimevan.babycard.base.util.Logger;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Implements both countdown listeners so the same view reports ticks to onInterval and expiry to
 * onEnd.
 */
public class MyLCIMConversationActivity extends BaseAc implements CountdownView.OnCountdownEndListener,CountdownView.OnCountdownIntervalListener {
    private Context context;
    protected ChatFragment chatHelper;

    /**
     * Read from the launching intent; when true, an unexpired chat whose record has a blank
     * comment id opens in comment mode.
     */
    private boolean isListOpen = false;
    private String                  title         = "";
    private List<String>            images;

    /**
     * Passed to MorePopup each time the menu opens; set false whenever the fragment is put into
     * leave-message, comment or begin mode, or the chat ends.
     */
    private boolean chatEnabled = true;
    /**
     * onResponse uses these request codes to tell the open-room reply from the end-chat reply.
     */
    private final int openChatRequestCode = 300;
    private final int endChatRequestCode = 301;
    private RelativeLayout timeLayout;
    private CountdownView countdownView;
    /**
     * Session length in milliseconds: 15 * 60 * 1000 = 900000, which is 15 minutes; both the
     * countdown start and the progress percentage are measured against it.
     */
    private long totalTime = 15*60*1000L;
    private ProgressBar progressBar;
    private String doctorId;
    private boolean initialized = true;
    /**
     * Set by endConversation and read when the end-chat reply arrives, deciding whether a closing
     * system message is posted.
     */
    private boolean sendEndMessage = true;
    @Override
    public void initViews() {
        setBackButton();
        setRightButton(R.drawable.chat_doctor_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MorePopup((MyLCIMConversationActivity) context, chatEnabled).show(getTitleView().getRightButton(0));
            }
        });
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_lcim_conversation_activity);
        chatHelper = new ChatFragment();
        countdownView = (CountdownView) findViewById(R.id.cv_countdownView);
        // Ticks every 1000 ms into onInterval to advance the progress bar.
        countdownView.setOnCountdownIntervalListener(1000, this);
        countdownView.setTag("chatEnd");
        countdownView.setOnCountdownEndListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        // Stays hidden until onResponse starts a countdown.
        timeLayout.setVisibility(View.GONE);
        // The menu click handler set in initViews casts this field, so it must be assigned
        // before any tap.
        context=this;

        // PEER_ID must be present, because openChatRoom and endConversation call replace on
        // doctorId.
        Bundle bundle = getIntent().getExtras();
        doctorId = bundle.getString(LCIMConstants.PEER_ID);
        title = bundle.getString("title");
        images = bundle.getStringArrayList("images");
        isListOpen = bundle.getBoolean("isListOpen", false);
    }
    public void buildDoctorBundle(){
        Bundle bundle=new Bundle();
        bundle.putString("doctorId",doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,""));
    }
    /**
     * The end request carries the id of the conversation's latest message, so it first asks
     * getLastMessage and, if that yields nothing, queries the newest single message instead.
     * chatHelper must already hold a conversation, which openConversation sets. If neither lookup
     * yields a message, no end request is sent and the screen stays in chat mode.
     */
    public void endConversation(boolean sendEndMessage){
        this.sendEndMessage=sendEndMessage;
        final TreeMap treeMap = new TreeMap();
        // The id is sent with PrefKeys.DOCTOR_ID_PREFIX removed, as in openChatRoom.
        treeMap.put("doctorId", doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,""));
        chatHelper.getConversation().getLastMessage(new AVIMSingleMessageQueryCallback() {
            @Override
            public void done(AVIMMessage avimMessage, AVIMException e) {
                if(avimMessage!=null){
                    treeMap.put("endMessageId", avimMessage.getMessageId());
                    request("结束会话", treeMap, endChatRequestCode);
                }else{
                    chatHelper.getConversation().queryMessages(1, new AVIMMessagesQueryCallback() {
                        @Override
                        public void done(List<AVIMMessage> avimMessages, AVIMException e) {
                            // An error is just logged; the list check below still decides whether
                            // the request goes out.
                            if (null != e) {
                                LCIMLogUtils.logException(e);
                            }
                            if (null != avimMessages && !avimMessages.isEmpty()) {
                                AVIMMessage msg = avimMessages.get(0);
                                treeMap.put("endMessageId", msg.getMessageId());
                                request("结束会话", treeMap, endChatRequestCode);
                            }
                        }
                    });
                }
            }
        });

    }
    @Override
    public void initObjects() {
        openChatRoom();
    }

    @Override
    public void initContent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the flow: the reply arrives in onResponse under openChatRequestCode, which sets up
     * the fragment and then the conversation.
     */
    private void openChatRoom() {
        TreeMap treeMap = new TreeMap();
        treeMap.put("doctorId", doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,""));
        request("打开聊天界面", treeMap, openChatRequestCode);
    }

    /**
     * Needs a logged-in ChatKit client; without one the activity closes. A peer id takes
     * precedence over a conversation id, and with no extras at all nothing is opened.
     */
    private void initConversation() {
        AVIMClient imClient = LCChatKit.getInstance().getClient();
        if (null == imClient) {
            showToast("please login first!");
            finish();
            return;
        }

        Bundle extras = this.getIntent().getExtras();
        if (null != extras) {
            if (extras.containsKey(LCIMConstants.PEER_ID)) {
                String memberId = extras.getString(LCIMConstants.PEER_ID);
                findOrCreateConversation(memberId);
            } else if (extras.containsKey(LCIMConstants.CONVERSATION_ID)) {
                // 尝试使用Bundle中的ConversationId
                String conversationId = extras.getString(LCIMConstants.CONVERSATION_ID);
                AVIMConversation conversation = LCChatKit.getInstance().getClient().getConversation(conversationId);
                openConversation(conversation);
            } else {
                showToast("memberId or conversationId is needed");
                finish();
            }
        }
    }

    protected void openConversation(AVIMConversation conversation) {
        if (null != conversation) {
            chatHelper.setConversation(conversation);
            LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId());
            LCIMConversationUtils.getConversationName(conversation, new AVCallback() {
                @Override
                protected void internalDone0(Object o, AVException e) {
                    this.handleResult((String) o, e);
                }

                protected void handleResult(String result, AVException e) {
                    if (null != e) {
                        LCIMLogUtils.logException(e);
                    } else {
                        setTitleText(result);
                    }
                }
            });
        }
    }

    /**
     * Queries the network first and falls back to cache; the first match is reused, otherwise a
     * new conversation is created. The query filters on doctorId while creation uses memberId;
     * initConversation passes the same PEER_ID extra as memberId. Failures only show a toast and
     * leave the fragment without a conversation.
     */
    protected void findOrCreateConversation(final String memberId) {
        AVIMClient client = LCChatKit.getInstance().getClient();
        AVIMConversationQuery query = client.getQuery();
        query.setQueryPolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.withMembers(Arrays.asList(doctorId), true);
        query.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> avimConversations, AVIMException e) {
                if (null == e) {
                    if (null != avimConversations && !avimConversations.isEmpty()) {
                        openConversation(avimConversations.get(0));
                    } else {
                        // Arguments: members, empty name, no attributes, not transient, unique.
                        LCChatKit.getInstance().getClient().createConversation(Arrays.asList(memberId), "", null, false, true, new AVIMConversationCreatedCallback() {
                            public void done(AVIMConversation avimConversation, AVIMException e) {
                                if (null == e) {
                                    openConversation(avimConversation);
                                } else {
                                    showToast(e.getMessage());
                                }
                            }
                        });
                    }
                } else {
                    showToast(e.toString());
                }

            }
        });
    }

    @Override
    public void onEnd(CountdownView cv) {
        // initLayout sets the tag, and it is set again whenever a countdown starts.
        if(cv.getTag() != null) {
            Logger.info("咨询时间结束");
            endConversation(true);
        }

    }

    @Override
    public void onInterval(CountdownView cv, long remainTime) {
        // Example: with 600000 ms left, elapsed is 300000 and the bar is set to (int) 33.33 = 33.
        progressBar.setProgress((int)percentOf(totalTime,totalTime - remainTime));
    }

    /**
     * Returns elapsedTime as a percentage of totalTime. For example, (900000, 450000) gives 50.0.
     */
    private double percentOf(long totalTime,long elapsedTime){
        return  ((double)elapsedTime / (double)totalTime) * 100;
    }
    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        // Sets the fragment mode before the fragment is attached. An offline doctor means
        // leave-message mode. For an unexpired chat, it uses comment mode if opened from the list
        // with an uncommented record, begin mode if no title was passed, and otherwise a full
        // 15-minute session.
        if(openChatRequestCode == requestCode){
            OpenChatRoomEntity entity = (OpenChatRoomEntity) response;
            //判断是否离线
            if(entity.getDocIsOnline() == 0){
                chatEnabled=false;
                chatHelper.setLeaveMsgMode(true);
            } else{
                if(entity.getChatIsExpired() == 0){
                    if(isListOpen &&entity.getPatientChatDoctor() != null && StringUtil.isBlank(entity.getPatientChatDoctor().getCommentId())) {
                         chatEnabled = false;
                        chatHelper.setCommentMode(true);
                    } else {
                        if(StringUtil.isBlank(title)){
                            chatEnabled = false;
                            chatHelper.setBeginMode(true);
                        } else{
                            chatHelper.setSickInfo(title,images);
                            timeLayout.setVisibility(View.VISIBLE);
                            countdownView.start(totalTime);
                            countdownView.setTag("chatEnd");
                        }
                    }
                } else if(entity.getChatIsExpired() == 1){
                    if(entity.getPatientChatDoctor()==null){
                        showToast("无聊天记录");
                        // Returning here skips attaching the fragment and opening the
                        // conversation.
                        return;
                    }else {
                        chatHelper.setSickInfo("", null);
                        timeLayout.setVisibility(View.VISIBLE);
                        countdownView.start(totalTime - entity.getTimeBetween());
                        countdownView.setTag("chatEnd");
                        progressBar.setProgress((int) percentOf(totalTime, entity.getTimeBetween()));
                    }
                }
            }
            // The fragment is attached after its mode is set, and initConversation runs last so
            // the conversation is handed to a fragment that already exists. Any other
            // chatIsExpired value reaches here with no countdown started.
            chatHelper.setDoctorId(doctorId);
            switchFragment(chatHelper, R.id.fragment_chat,0);
            initConversation();
        }else if(endChatRequestCode == requestCode){
            if(sendEndMessage) {
                AVIMSysMessage sysMessage = new AVIMSysMessage();
                sysMessage.setText("该问诊已经结束,如果还继续请点开始咨询");
                chatHelper.sendMessage(sysMessage);
            }
            timeLayout.setVisibility(View.GONE);
            countdownView.stop();
            chatEnabled=false;
            chatHelper.setCommentMode(true);
            chatHelper.updateViewVisibility();
        }
    }
    /**
     * Same local teardown as the end-chat reply, but with no server request and no closing
     * message.
     */
    public void endChat(){
        timeLayout.setVisibility(View.GONE);
        countdownView.stop();
        chatEnabled=false;
        chatHelper.setCommentMode(true);
        chatHelper.updateViewVisibility();
    }
}
