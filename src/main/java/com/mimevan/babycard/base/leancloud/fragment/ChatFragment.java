/*
 * Runs a chat screen for one LeanCloud conversation: it lists the messages in a RecyclerView
 * through MyLCIMChatAdapter and sends text and image messages in response to input-bar events
 * delivered over EventBus. createView must run before setConversation, because setConversation
 * uses refreshLayout, inputBar and adapter. setConversation loads the history and then sends any
 * description and pictures stored by setSickInfo. Once the text and every picture have been sent,
 * startConversation posts a server request. The bottom area switches between the input bar, a
 * comment form, a begin panel and a leave-message panel through the mode setters followed by
 * updateViewVisibility.
 */
package com.mimevan.babycard.base.leancloud.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarRecordEvent;
import cn.leancloud.chatkit.event.LCIMInputBottomBarTextEvent;
import cn.leancloud.chatkit.event.LCIMMessageResendEvent;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.chatkit.utils.LCIMNotificationUtils;
import cn.leancloud.chatkit.utils.LCIMPathUtils;
import cn.leancloud.chatkit.utils.LCIMUriUtils;
import cn.leancloud.chatkit.view.LCIMInputBottomBar;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessageAccessor;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bigkoo.alertview.AlertView;
import id.zelory.compressor.Compressor;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.leancloud.activity.MyLCIMConversationActivity;
import com.mimevan.babycard.base.leancloud.adapter.MyLCIMChatAdapter;
import com.mimevan.babycard.base.leancloud.manager.ChatUserManager;
import com.mimevan.babycard.base.leancloud.entity.ChatUser;
import com.mimevan.babycard.base.leancloud.entity.MyAVIMReservedMessageType;
import com.mimevan.babycard.base.view.BaseFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChatFragment extends BaseFragment {
    /**
     * All three panel flags start false, so updateViewVisibility leaves the layout's own
     * visibility unchanged. uploadedUrls is created here because the image-send callbacks add to
     * it and startConversation compares its size.
     */
    public ChatFragment(){
        showComment = false;
        showBegin   = false;
        showLeaveMsg= false;
        uploadedUrls = new ArrayList<String>();
    }
    @Override
    protected View createView(){
        View view = getInflater().inflate( R.layout.my_lcim_conversation_fragment,null );

        recyclerView =  (RecyclerView)view.findViewById(R.id.fragment_chat_rv_chat);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.fragment_chat_srl_pullrefresh);
        // Pull-to-refresh stays off until setConversation turns it on, since onRefresh queries
        // through conversation, which is null before then.
        refreshLayout.setEnabled(false);
        inputBar = (LCIMInputBottomBar)view.findViewById( R.id.fragment_chat_inputbottombar);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyLCIMChatAdapter();
        adapter.resetRecycledViewPoolSize(recyclerView);
        recyclerView.setAdapter(adapter);


        commentLayout = (LinearLayout)view.findViewById(R.id.fragment_chat_comment);
        commentOne    = (RadioButton)view.findViewById(R.id.comment_one);
        commentTwo    = (RadioButton)view.findViewById(R.id.comment_two);
        commentThree  = (RadioButton)view.findViewById(R.id.comment_three);
        commentDesc   = (EditText)view.findViewById(R.id.comment_desc);
        commitButton  = (Button)view.findViewById(R.id.btn_commit);

        beginLayout   = (LinearLayout)view.findViewById(R.id.fragment_chat_begin);
        beginButton   = (Button)view.findViewById(R.id.btn_begin);

        leaveMsgLayout = (LinearLayout)view.findViewById(R.id.fragment_chat_leavemsg);
        leaveMsgButton = (Button)view.findViewById(R.id.btn_leavemsg);

        // Registration lasts until onDestroyView, so the onEvent handlers below only run while the
        // view and adapter exist.
        EventBus.getDefault().register(this);

        // Applies any mode setter called before the view existed; a setter called later needs its
        // own updateViewVisibility call, as onDataLoaded makes.
        updateViewVisibility();
        return view;
    }
    @Override
    public void initData(){

    }

    /*
 * 检查有没有录音权限，如果没有，就申请权限并关闭录音
 */
    @Override
    public void loadData() {
        // The runtime check applies only on API 23 and above. Recording is switched off at once,
        // and onRequestPermissionsResult switches it back on if request code 5 is granted.
        if (inputBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(5);
                if (inputBar != null) {
                    inputBar.setRecordAudio(false);
                }
            }
        }
    }

    @Override
    public void bindListeners(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The oldest loaded message is the anchor; up to 20 earlier messages are queried
                // by its id and timestamp. With an empty list there is no anchor, so the spinner
                // just stops.
                AVIMMessage message = adapter.getFirstMessage();
                if (null == message) {
                    refreshLayout.setRefreshing(false);
                } else {
                    conversation.queryMessages(message.getMessageId(), message.getTimestamp(), 20, new AVIMMessagesQueryCallback() {
                        @Override
                        public void done(List<AVIMMessage> messages, AVIMException e) {
                            // The spinner is stopped before the error check, so it ends on both
                            // failure and success.
                            refreshLayout.setRefreshing(false);
                            if (handleError(e) && messages != null && messages.size() > 0) {
                                adapter.addMessageList(messages);
                                adapter.notifyDataSetChanged();
                                // Scrolls to index messages.size() - 1 of the new list. For
                                // example, 20 loaded messages put item 19 at the top of the view.
                                layoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
                            }
                        }
                    });
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                boolean check1 = commentOne.isChecked();
                boolean check2 = commentTwo.isChecked();
                boolean check3 = commentThree.isChecked();
                String  desc   = commentDesc.getText().toString();
                // The first checked button wins, tested in order one, two, three. If only
                // commentThree is checked, commentType is 3. An empty description is still sent.
                if( check1 || check2 || check3){
                    TreeMap<String,Object> data = new TreeMap<String,Object>();
                    int commentType = 0;
                    if( check1)
                        commentType = 1;
                    else{
                        if( check2)
                            commentType = 2;
                        else
                        if( check3)
                            commentType = 3;
                    }

                    // doctorId carries PrefKeys.DOCTOR_ID_PREFIX, which the server id does not.
                    data.put("doctorId",doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,""));
                    data.put("commentDesc", desc);
                    data.put("commentTypeId",commentType);
                    // When this request returns, onDataLoaded matches commentRequestCode and
                    // switches the screen to begin mode.
                    sendRequest("提交评论",data,commentRequestCode);
                }
                else{
                    showToast("请选择相应的评价");
                }
            }
        });

        beginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The doctor id must be digits once the prefix is removed: prefix plus "42" gives
                // 42. Name and image come from the ChatUser cached for doctorId, and then the host
                // activity finishes.
                ChatUser user = ChatUserManager.getInstance().getUser(doctorId);
                Bundle bundle = new Bundle();
                bundle.putLong("id", Long.valueOf(doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,"")));
                bundle.putString("name", user.getName());
                bundle.putString("image", user.getImage());
                getActivity().finish();
            }
        });

        leaveMsgButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Builds the same id, name and image values as the begin button from the cached
                // ChatUser.
                ChatUser user = ChatUserManager.getInstance().getUser(doctorId);
                Bundle bundle = new Bundle();
                bundle.putLong("id", Long.valueOf(doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,"")));
                bundle.putString("name", user.getName());
                bundle.putString("image", user.getImage());

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with removeTag in onPause. Both are skipped until a conversation is set.
        if (null != conversation) {
            LCIMNotificationUtils.addTag(conversation.getConversationId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != conversation) {
            LCIMNotificationUtils.removeTag(conversation.getConversationId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

    /**
     * The input bar is tagged with the conversation id, and every input event handler compares
     * event.tag with it. Transient conversations always show user names. Otherwise names are shown
     * only with more than two members. An empty member list is fetched first, and the decision is
     * made in the callback even when the fetch failed.
     */
    public void setConversation(AVIMConversation conv){
        this.conversation = conv;
        refreshLayout.setEnabled(true);
        inputBar.setTag(this.conversation.getConversationId());
        loadMessages();
        LCIMNotificationUtils.addTag(conv.getConversationId());
        if (!conv.isTransient()) {
            if (0 == conv.getMembers().size()) {
                conv.fetchInfoInBackground(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (null != e) {
                            LCIMLogUtils.logException(e);
                        }
                        adapter.showUserName(conv.getMembers().size() > 2);
                    }
                });
            } else {
                adapter.showUserName(conv.getMembers().size() > 2);
            }
        } else {
            adapter.showUserName(true);
        }
    }
    /**
     * 加载消息
     */
    private void loadMessages(){
        // The no-argument query loads the latest page of history. On success the list is replaced
        // wholesale, not merged.
        this.conversation.queryMessages(new AVIMMessagesQueryCallback(){

            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                if(handleError(e)){
                    adapter.setMessageList(messages);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                    // Pending description and pictures are sent only after the history loaded
                    // without error, so they follow the existing messages in the list.
                    sendSickMessages();
                }
            }
        });
    }

    /**
     * Each mode setter clears the other two flags, so at most one mode is on; passing false turns
     * all three off.
     */
    public void setCommentMode(boolean show){
        showComment = show; showBegin = false; showLeaveMsg = false;
    }
    public void setBeginMode(boolean show){
        showBegin = show; showComment = false; showLeaveMsg = false;
    }
    public void setLeaveMsgMode(boolean show){
        showLeaveMsg  = show; showComment = false; showBegin = false;
    }
    public void  setDoctorId(String id){
        doctorId = id;
    }
    public void setSickInfo(String desc, List<String> paths){
        this.sickDesc = desc;
        this.picturePaths = paths;
    }

    /**
     * Only flags that are true change visibility. With all three false, nothing is shown or
     * hidden, so turning a mode off does not by itself bring the input bar back.
     */
    public void updateViewVisibility(){
        if( showComment ) {
            commentLayout.setVisibility(View.VISIBLE); inputBar.setVisibility(View.GONE);
        }
        if( showBegin ){
            commentLayout.setVisibility(View.GONE); inputBar.setVisibility(View.GONE); beginLayout.setVisibility(View.VISIBLE);
        }
        if( showLeaveMsg ){
            inputBar.setVisibility(View.GONE); leaveMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the description text and each picture as separate asynchronous messages, each shown in
     * the list before its send completes. The text's success callback records startMessageId and
     * conversationId. Each picture's success adds its file URL. Every success calls
     * startConversation, which proceeds only once all of these are in place, whatever order the
     * callbacks arrive in.
     */
    private void sendSickMessages(){
        if( sickDesc != null && !"".equals(sickDesc)){
            final AVIMTextMessage message = new AVIMTextMessage();
            message.setText(sickDesc);
            adapter.addMessage(message);
            adapter.notifyDataSetChanged();
            scrollToBottom();
            this.conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    adapter.notifyDataSetChanged();
                    lastMessageId = message.getMessageId();

                    if (null != e) {
                        LCIMLogUtils.logException(e);
                    }
                    else{
                        startMessageId = message.getMessageId();
                        conversationId = message.getConversationId();
                        startConversation();
                    }
                }
            });
        }
        if( picturePaths != null ){
            for( int i = 0; i < picturePaths.size(); i++){
                //跳过占位项 "000000"
                if( !picturePaths.get(i).equals("000000") ){
                try {
                    File file = new File(picturePaths.get(i));
                    Map<String, Object> metaData = AVIMFileMessageAccessor.getImageMeta(file);
                    // The maximum width and height equal the source image's own size, so the image
                    // keeps its dimensions and quality 75 only reduces its size.
                    File fileCompress = new Compressor(getActivity())
                            .setMaxWidth((int) metaData.get("width"))
                            .setMaxHeight((int) metaData.get("height"))
                            .setQuality(75)
                            .compressToFile(file);
                    final AVIMImageMessage message1 = new AVIMImageMessage(fileCompress);
                    adapter.addMessage(message1);
                    adapter.notifyDataSetChanged();
                    this.conversation.sendMessage(message1, new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            adapter.notifyDataSetChanged();
                            lastMessageId = message1.getMessageId();
                            if (null != e) {
                                LCIMLogUtils.logException(e);
                            } else {

                                uploadedUrls.add(message1.getFileUrl());
                                startConversation();
                            }
                        }
                    });

                } catch (IOException e) {
                    LCIMLogUtils.logException(e);
                    }
                }
            }
        }

    }
    /**
     * Counts the pictures that must be uploaded, subtracting one when the placeholder entry is
     * present. With paths ["a", "b", "000000"], picSize is 2, and the request goes out only after
     * the text has been sent and two URLs are recorded. With no pictures, picSize is 0 and the
     * text callback alone triggers it.
     */
    public void startConversation(){
        int picSize = 0;
        if( picturePaths != null && !picturePaths.isEmpty()){
            if( picturePaths.contains("000000"))
                picSize = picturePaths.size() - 1;
            else
                picSize = picturePaths.size();
        }
        // A null conversationId or startMessageId means the description text has not been sent
        // successfully yet; with no description these are never set.
        if( conversationId != null && startMessageId != null && picSize == uploadedUrls.size() ){
            TreeMap<String, Object> data = new TreeMap<String, Object>();

            data.put("doctorId",doctorId.replace(PrefKeys.DOCTOR_ID_PREFIX,""));
            data.put("startMessageId", startMessageId);
            data.put("chatId", conversationId);
            data.put("sickDesc", sickDesc);
            data.put("sickPics",uploadedUrls);
            sendRequest("开启新会话",data, startRequestCode);
        }
    }

    /**
     * Tag matching ensures that only text typed in this conversation's input bar is sent here.
     * Empty text is dropped.
     */
    public void onEvent(LCIMInputBottomBarTextEvent textEvent) {
        if (null != conversation && null != textEvent && !TextUtils.isEmpty(textEvent.sendContent)
                && conversation.getConversationId().equals(textEvent.tag)) {
            sendText(textEvent.sendContent);
        }
    }

    /**
     * Incoming messages for this conversation are appended and scrolled into view. A message of
     * the system type ends the chat through the host activity, which must be a
     * MyLCIMConversationActivity for the cast to succeed.
     */
    public void onEvent(LCIMIMTypeMessageEvent messageEvent) {
        if (null != conversation && null != messageEvent
                && conversation.getConversationId().equals(messageEvent.conversation.getConversationId())) {

            adapter.addMessage(messageEvent.message);
            adapter.notifyDataSetChanged();
            scrollToBottom();

            if( messageEvent.message.getMessageType() == MyAVIMReservedMessageType.SystemMessageType.getType() ){
                ((MyLCIMConversationActivity)getActivity()).endChat();
            }
        }
    }

    /**
     * Only failed messages belonging to this conversation are resent. refresh is false because the
     * message is already in the list.
     */
    public void onEvent(LCIMMessageResendEvent event) {
        if (null != conversation && null != event && null != event.message
                && conversation.getConversationId().equals(event.message.getConversationId())) {
            if (AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed == event.message.getMessageStatus()
                    && conversation.getConversationId().equals(event.message.getConversationId())) {
                sendMessageAndRefresh(event.message, false);
            }
        }
    }

    /**
     * Image and camera actions go through the permission check before any picker opens.
     */
    public void onEvent(LCIMInputBottomBarEvent event) {

        checkPermissionEvent(event);
    }
    public void onEvent(LCIMInputBottomBarRecordEvent event){

    }

    /**
     * Ignores events whose tag is not this conversation's id, and ignores actions other than image
     * and camera.
     */
    public void handlePickerEvent(LCIMInputBottomBarEvent event){
        if (null == conversation || null == event || !conversation.getConversationId().equals(event.tag)) {
            return;
        }
        switch (event.eventAction) {
            case LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION:
                openGallery();
                break;
            case LCIMInputBottomBarEvent.INPUTBOTTOMBAR_CAMERA_ACTION:
                openCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the picker opens directly. The image
     * action needs storage (request code 4) and the camera action needs the camera (request code 3).
     */
    private void checkPermissionEvent(LCIMInputBottomBarEvent event){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (event.eventAction) {
                case LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION: {
                    if (ContextCompat.checkSelfPermission(this.getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (null == conversation || null == event || !conversation.getConversationId().equals(event.tag)) {
                            return;
                        }
                        // When the user answers, onRequestPermissionsResult receives code 4 and
                        // opens the gallery if access was granted.
                        requestPermission(4);
                    }else{
                        handlePickerEvent(event);
                    }
                    break;
                }
                case LCIMInputBottomBarEvent.INPUTBOTTOMBAR_CAMERA_ACTION: {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (null == conversation || null == event || !conversation.getConversationId().equals(event.tag)) {
                            return;
                        }
                        // When the user answers, onRequestPermissionsResult receives code 3 and
                        // opens the camera if access was granted.
                        requestPermission(3);
                    }else{
                        handlePickerEvent(event);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            handlePickerEvent(event);
        }
    }

        /*
 * 权限请求结果
 * @param requestCode 3为拍照权限，4为打开相册的读取权限，5为录音权限
 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers no result: nothing is granted or refused.
        if (grantResults.length == 0) {
            return;
        }
        // Each request asks for a single permission, so only the first result is checked.
        if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // On Android, a rationale request that returns true after a denial means the user may
            // be asked again, so a general notice is enough. If it returns false, the user has
            // chosen not to be asked, so the alerts below explain where in Settings to enable it.
            if (shouldShowRequestPermissionRationale(permissions[0])) {
                new AlertView("权限开启提醒",
                        "没有权限程序部分功能无法正常使用!", null,
                        new String[]{"确定"}, null, getContext(),
                        AlertView.Style.Alert, null).show();
                return;
            }
            //用户选择了从不提示!
            switch (requestCode) {
                case 3:
                    new AlertView("权限开启提醒",
                            "您还没有开启相机权限，无法正常接下来使用功能.请"
                                    + "前往设置-应用管理-" + getString(R.string.app_name)
                                    + "-权限-打开相机权限", null,
                            new String[]{"确定"}, null, getContext(),
                            AlertView.Style.Alert, null)
                            .show();
                    break;
                case 4:
                    new AlertView("权限开启提醒",
                            "您还没有开启存储权限，无法正常接下来使用功能.请"
                                    + "前往设置-应用管理-" + getString(R.string.app_name)
                                    + "-权限-打开存储权限", null,
                            new String[]{"确定"}, null, getContext(),
                            AlertView.Style.Alert, null)
                            .show();
                    break;
                case 5:
                    // Recording stays disabled while audio permission is refused.
                    inputBar.setRecordAudio(false);
                    break;
            }


        } else {
            switch (requestCode) {
                case 3:
                    // 相机权限被成功开启
                    openCamera();
                    break;
                case 4:
                    // 存储权限被成功开启
                    openGallery();
                    break;
                case 5:
                    //录音授权
                    inputBar.setRecordAudio(true);
                    break;

            }
        }
    }

    // 兼容android6.0系统动态请求权限
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(int requestCode) {
        // Maps each request code to one permission: 3 is camera, 4 is storage, 5 is audio. Any
        // other code requests nothing.
        switch (requestCode) {
            case 3:
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        requestCode);
                break;
            case 4:
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
                break;
            case 5:
                requestPermissions(
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        requestCode);
                break;
        }
    }

    private void openCamera(){
             // The path is kept in a field because the capture result carries no path;
             // onActivityResult reads it for request code 1.
             photoPath = LCIMPathUtils.getPicturePathByCurrentTime(getContext());
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = Uri.fromFile(new File(photoPath));
            captureIntent.putExtra("return-data", false);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The capture activity starts only if some app can handle it; otherwise the tap does
            // nothing.
            if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(captureIntent, 1);
            }
    }
    private void openGallery(){
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 tells onActivityResult to resolve the picked Uri to a file path.
        startActivityForResult(openAlbumIntent, 2);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no message is sent.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    sendImageFile(photoPath);
                    break;
                case 2:
                    sendImageFile(getPathFromUri(getActivity(), data.getData()));
                    break;
            }
        }
    }
    private void scrollToBottom(){
        // Scrolls to the last item so the newest message is visible after each append.
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }

    private String getPathFromUri(Context context, Uri uri) {
        return LCIMUriUtils.getPathFromUri(getActivity(), uri);
    }

    private void sendText(String content) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(content);
        sendMessage(message);
    }

    /**
     * Compresses the image the same way as the pictures in sendSickMessages, keeping its size at
     * quality 75. A read or compression failure is logged and nothing is sent.
     */
    public void sendImageFile(String filePath) {
        try {
            File file = new File(filePath);
            Map<String, Object> metaData = AVIMFileMessageAccessor.getImageMeta(file);
            File fileCompress = new Compressor(getActivity())
                    .setMaxWidth((int) metaData.get("width"))
                    .setMaxHeight((int) metaData.get("height"))
                    .setQuality(75)
                    .compressToFile(file);
            AVIMImageMessage message = new AVIMImageMessage(fileCompress);
            sendMessage(message);

        } catch (IOException e) {
            LCIMLogUtils.logException(e);
        }
    }
    public void sendMessage(AVIMMessage message) {
        sendMessageAndRefresh(message, true);
    }

    /**
     * The message is shown before the send completes. The callback refreshes the list again so the
     * message's status can be redrawn whether the send succeeded or failed.
     */
    public void sendMessageAndRefresh(AVIMMessage message, boolean refresh) {
        if (refresh) {
            adapter.addMessage(message);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                adapter.notifyDataSetChanged();
                if (null != e) {
                    LCIMLogUtils.logException(e);
                }
            }
        });
    }
    /**
     * Returns true only when there is no error; on an error it also logs it and shows its message
     * as a toast.
     */
    private boolean handleError(Exception e) {
        if (null != e) {
            LCIMLogUtils.logException(e);
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return null == e;
    }
    protected RecyclerView recyclerView;
    protected MyLCIMChatAdapter  adapter;
    protected LinearLayoutManager layoutManager;
    protected SwipeRefreshLayout  refreshLayout;
    protected LCIMInputBottomBar inputBar;
    protected AVIMConversation      conversation;
    protected String photoPath;

    //评论界面
    private LinearLayout commentLayout;
    private RadioButton commentOne;
    private RadioButton commentTwo;
    private RadioButton commentThree;
    private EditText    commentDesc;
    private Button      commitButton;

    private LinearLayout beginLayout;
    private Button      beginButton;

    private LinearLayout leaveMsgLayout;
    private Button      leaveMsgButton;

    private boolean showComment;
    private boolean showBegin;
    private boolean showLeaveMsg;


    //当前开启会话的记录
    private String sickDesc;
    /**
     * Picture file paths set by setSickInfo; a placeholder entry may appear and is skipped when
     * sending and counting.
     */
    private List<String> picturePaths;

    private String doctorId;

    private String lastMessageId;

    /**
     * These codes identify server requests in onDataLoaded. They are separate from the permission
     * codes 3 to 5 and the activity codes 1 and 2.
     */
    private final int startRequestCode = 400;
    private final int commentRequestCode = 401;


    /**
     * Filled by the image-send callbacks; its size is compared with the picture count in
     * startConversation, and the list is sent as sickPics.
     */
    List<String> uploadedUrls;
    /**
     * conversationId and startMessageId are set when the description text is sent successfully,
     * and startConversation requires both.
     */
    String conversationId;
    String startMessageId;

    /**
     * The start request needs no follow-up here. A finished comment request switches to begin mode
     * and reapplies visibility so the begin panel appears.
     */
    @Override
    public void onDataLoaded( int requestCode, Object domain){
        super.onDataLoaded(requestCode, domain);
        if( startRequestCode == requestCode ){

        }
        else
        if( commentRequestCode == requestCode ){
            this.setBeginMode(true);
            updateViewVisibility();
        }
    }
    @Override
    public String getFragmentName(){
        // The fully qualified class name serves as the fragment's name.
        return this.getClass().getName();
    }
}
