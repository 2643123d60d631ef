/*
 * Runs the second profile step: shows the head image from step one, loads the interest list into a
 * grid, and on submit sends the user id, nickname, sex and checked interest keys to the server. A
 * complete result saves the token and user fields to preferences and registers the user with the
 * chat layer. It then opens the chat client and, once connected, clears the activity stack and
 * opens BabyHomeMainAc. The head image can also be changed here through the same permission,
 * picker, crop and upload chain as step one, tracked by this class's own request codes.
 */
package com.mimevan.babycard.baby.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.bigkoo.alertview.AlertView;
import com.lidong.photopicker.SelectModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.adapter.LikeGridViewAdapter;
import com.mimevan.babycard.baby.entity.PerfectPersonInfoEntity;
import com.mimevan.babycard.base.manager.ActivityStack;
import com.mimevan.babycard.base.leancloud.manager.ChatUserManager;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.lucasr.twowayview.widget.TwoWayView;

/**
 * 完善信息页面【2】
 */

public class PerfectInfoTwoAc extends BaseAc {
    private TwoWayView likeList;
    private Button doneBtn;

    /**
     * The three request tags that onResponse tells apart are profile submit, head update and
     * interest list.
     */
    private final int infoRequestCode = 500;
    private final int headUpdateRequestCode = 520;
    private final int likeRequestCode = 530;
    /**
     * Stays null until the interest list response arrives, and the done button does nothing before
     * then.
     */
    LikeGridViewAdapter likeAdapter;
    private SelectableRoundedImageView headImageView;
    String imageUrl;
    Map<Integer, Boolean> selectedLikes = new HashMap<>();
    /**
     * The bundle from PerfectInfoOneAc, carrying sex, imgurl, nickname and the user id.
     */
    Bundle extras;

    private ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_perfectlnfo_two);
        likeList = (TwoWayView) findViewById(R.id.like_list);
        doneBtn = (Button) findViewById(R.id.btn_done);
        headImageView = (SelectableRoundedImageView) findViewById(R.id.headimage);
    }

    @Override
    public void initObjects() {
        setTitleText("基本信息");
        extras = getIntent().getExtras();
        imageUrl = extras.getString("imgurl");
        ImageLoader.getInstance().displayImage(imageUrl, headImageView, CommonUtil.createDisplayOptions(-1,true,true));
        // The interest list is requested with no parameters as soon as the page is set up.
        // onResponse builds the adapter from it.
        request("喜欢兴趣", null, likeRequestCode);
    }


    @Override
    public void initContent() {
        likeList.setHasFixedSize(true);
        likeList.setLongClickable(true);

        //done
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(likeAdapter!=null) {
                    // The keys of the adapter's checked map become the id array. For example, keys
                    // 2 and 5 checked give a two-element array. Nothing checked sends an empty
                    // array.
                    Set<Integer> keys = likeAdapter.getCheckedItems().keySet();
                    Integer[] checkedArray = new Integer[keys.size()];
                    keys.toArray(checkedArray);

                    String sex = extras.getString("sex");
                    String nickname = extras.getString("nickname");
                    // getLong gives 0 if step one sent no id.
                    Long userId = extras.getLong(PrefKeys.USER_ID);

                    TreeMap<String, Object> params = new TreeMap<>();
                    params.put("userid", userId);
                    params.put("name", nickname);
                    params.put("sex", sex);
                    params.put("goldPersonIds", checkedArray);
                    request("完善信息", params, infoRequestCode);
                    // Blocks repeat submits. handleError turns it back on.
                    doneBtn.setClickable(false);
                }
            }
        });

        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });
    }

    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStoragePermission !=
                    PackageManager.PERMISSION_GRANTED){
                // Follows the same flow as step one, but with code 540. The result handler below
                // does not look at the code.
                requestStoragePermission(540);
            }else{
                openPhotoPicker();
            }
        }else{
            openPhotoPicker();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission(int requestCode) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read. A dismissed prompt with an empty array counts as denied
        // and shows the settings reminder.
        boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if(!permissionGranted){
            AlertView alertView = new AlertView("权限开启提醒", "您还没有开启存储权限，无法正常接下来使用功能"
                    + ".请前往设置-应用管理-"+getString(R.string.app_name)+"-权限-打开存储权限",
                    null, new String[]{"确定"}, null, this, AlertView.Style.Alert, null);
            alertView.show();
        }else{
            openPhotoPicker();
        }
    }


    private void openPhotoPicker() {
        com.lidong.photopicker.intent.PhotoPickerIntent photoPickerBuilder = new com.lidong.photopicker.intent.PhotoPickerIntent(this);
        photoPickerBuilder.setSelectModel(SelectModel.SINGLE);
        photoPickerBuilder.setShowCarema(true);
        photoPickerBuilder.setMaxTotal(1);
        photoPickerBuilder.setSelectedPaths(selectedImages);
        // The picker result returns to onActivityResult under 510.
        startActivityForResult(photoPickerBuilder, 510);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 510:
                    ArrayList<String> selectedPhotos =
                            data.getStringArrayListExtra("select_result");
                    // An empty selection does nothing. Otherwise the first path is cropped to a
                    // square of at most 700 by 700 pixels into the cache-dir cropped.jpg, and the
                    // crop returns under Crop.REQUEST_CROP.
                    if(selectedPhotos.size()>0){
                        String cameraPath = selectedPhotos.get(0);
                        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
                        File sourceFile = new File(cameraPath);
                        Uri source = Uri.fromFile(sourceFile);
                        com.soundcloud.android.crop.Crop.of(source, destination)
                                .asSquare()
                                .withMaxSize(700,700)
                                .start(this);
                    }
                    break;
                case com.soundcloud.android.crop.Crop.REQUEST_CROP:
                    try {
                        // The dialog is shown before the file is created, so the catch must hide
                        // it when withAbsoluteLocalPath throws FileNotFoundException.
                        showLoading("头像上传中请稍后......");
                        // Here the cloud file name is the user id from the extras plus
                        // "headimage".
                        final AVFile avFile = AVFile.withAbsoluteLocalPath(extras.getLong(PrefKeys.USER_ID)+"headimage",
                                com.soundcloud.android.crop.Crop.getOutput(data).getPath());
                        avFile.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e != null) {
                                    hideLoading();
                                    showToast("网络异常,请重试!");
                                    return;
                                }
                                // The new URL is kept in imageUrl and sent with the user id under
                                // headUpdateRequestCode. The profile submit carries no image
                                // field, so this request is what records it.
                                imageUrl = avFile.getUrl();
                                ImageLoader.getInstance().displayImage(imageUrl, headImageView, CommonUtil.createDisplayOptions(-1, true, true));
                                TreeMap<String, Object> params = new TreeMap<>();
                                params.put("id", extras.getLong(PrefKeys.USER_ID));
                                params.put("file", imageUrl);
                                request("更新头像", params, headUpdateRequestCode);
                            }
                        });

                    } catch (FileNotFoundException e) {
                        hideLoading();
                        showToast("网络异常,请重试!");
                    }
                    break;
            }
        }
    }

    @Override
    public void onResponse(int tag, Object response) {
        super.onResponse(tag, response);
        if (tag == infoRequestCode && response != null) {
            // The info response is cast straight to PerfectPersonInfoEntity, so the request layer
            // must return that type for this tag.
            PerfectPersonInfoEntity entity = (PerfectPersonInfoEntity)response;
            // When isPerfect is true, the token, user id, mobile, name and sex are stored before
            // the chat steps. The profile cache below reads the user id back from preferences.
            if(entity.isPerfect()){
                PreferenceUtil.saveString(PrefKeys.TOKEN, entity.getToken());
                String userId = entity.getUser().getId().toString();
                String mobile = entity.getUser().getMobile();
                String name = entity.getUser().getName();
                String headImage = entity.getUser().getHeadImage();
                PreferenceUtil.saveString(PrefKeys.USER_ID, userId);
                PreferenceUtil.saveString(PrefKeys.MOBILE, mobile);
                PreferenceUtil.saveString(PrefKeys.USER_NAME, name);
                PreferenceUtil.saveString(PrefKeys.SEX, entity.getUser().getSex());
                // The chat id is CLIENT_ID_PREFIX followed by the user id.
                final com.mimevan.babycard.base.leancloud.entity.ChatUser chatUser = new com.mimevan.babycard.base.leancloud.entity.ChatUser(PrefKeys.CLIENT_ID_PREFIX+userId, name, headImage);
                ChatUserManager.getInstance().saveUser(chatUser);
                // Caches the chat profile under the id just saved, so its key matches chatUser's
                // prefixed id.
                cn.leancloud.chatkit.cache.LCIMProfileCache.getInstance().cacheUser(new cn.leancloud.chatkit.LCChatKitUser(PrefKeys.CLIENT_ID_PREFIX+ PreferenceUtil.getString(PrefKeys.USER_ID, ""), name.toString(), headImage));
                // Opening the chat client is asynchronous. Only after it succeeds are all
                // activities finished and the home page opened. On failure the exception text is
                // shown as a toast and the done button stays unclickable.
                cn.leancloud.chatkit.LCChatKit.getInstance().open(chatUser.getUserId(), new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient client, AVIMException e) {
                        if (e == null) {
                            ActivityStack.getInstance().finishAll();
                            openPage(BabyHomeMainAc.class);
                        } else {
                            showToast(e.toString());
                        }
                    }
                });
            } else {
                // Not complete: the done button can submit again.
                doneBtn.setClickable(true);
                showToast("请输入完整信息!");
            }
        }else if(tag == headUpdateRequestCode && response != null){
            hideLoading();
        }else if(tag == likeRequestCode && response != null){
            // The interest list comes back as a raw List and goes to a new adapter. Once that
            // adapter exists, the done button's handler starts submitting.
            List likesEntities = (List)response;
            likeAdapter = new LikeGridViewAdapter(this, likeList, likesEntities);
            likeList.setAdapter(likeAdapter);
        }
    }

    @Override
    public void handleError(int tag, HttpErrorInfo response) {
        // Any failed request, whatever its tag, makes the done button clickable again.
        super.handleError(tag, response);
        doneBtn.setClickable(true);
    }
}
