/*
 * Lets the user view and edit their profile: nickname, sex, phone number, avatar, and linked QQ or
 * WeChat accounts. Each edit row opens a page with openPageForResult, and onActivityResult copies
 * the returned value into its field and label. A new avatar goes through a storage-permission
 * check, the photo picker, a square crop, an upload to LeanCloud storage and an update request.
 * That request's reply, like a nickname change, pushes the name and avatar into the chat user
 * stores through saveUserInfo. Linking runs a ShareSDK login, then onComplete sends the platform
 * openid as a bind request.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.bigkoo.alertview.AlertView;
import com.lidong.photopicker.SelectModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.entity.PersonInfoEntity;
import com.mimevan.babycard.base.leancloud.entity.ChatUser;
import com.mimevan.babycard.base.leancloud.manager.ChatUserManager;
import com.mimevan.babycard.base.share.ShareHandler;
import com.mimevan.babycard.base.share.ShareListener;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class MyCenterInfoAc extends BaseAc implements ShareListener {

    private SelectableRoundedImageView headImage;
    private TextView nameText;
    private TextView sexText;
    private TextView phoneText;
    private TextView wxText;
    private TextView qqText;
    private TextView myPhoneText;
    private LinearLayout headLayout;
    private LinearLayout nameLayout;
    private LinearLayout sexLayout;

    /**
     * Latest avatar URL, taken from the user-info reply or a finished upload. saveUserInfo writes
     * it into the chat profile.
     */
    private String headImageUrl;
    /**
     * userName and userSex let the edit pages open pre-filled. They stay null until the first
     * user-info reply arrives.
     */
    private String userName;
    private String userSex;
    private String userPhone;

    /**
     * Request codes in the 1800 range keep this page's responses apart. 1850 (photo picker) and 1880
     * (storage permission) are used below as literals.
     */
    private final int userInfoRequest = 1800;
    private final int nickNameRequest = 1810;
    private final int sexRequest = 1820;
    private final int headRequest = 1830;
    private final int phoneRequest = 1840;
    private final int qqBindRequest = 1860;
    private final int wxBindRequest = 1870;
    /**
     * Handed to the picker as its already-selected paths.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_center_info);
        headImage = (SelectableRoundedImageView) findViewById(R.id.head_image);
        nameText = (TextView) findViewById(R.id.tv_name);
        sexText = (TextView) findViewById(R.id.tv_sex);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        wxText = (TextView) findViewById(R.id.tv_wx);
        qqText = (TextView) findViewById(R.id.tv_qq);
        myPhoneText = (TextView) findViewById(R.id.tv_my_phone);
        headLayout = (LinearLayout) findViewById(R.id.ll_head_imager);
        nameLayout = (LinearLayout) findViewById(R.id.ll_my_name);
        sexLayout = (LinearLayout) findViewById(R.id.ll_my_sex);
    }

    @Override
    public void initObjects() {
        request("获取个人信息", new TreeMap<String, String>(), userInfoRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent again on each resume so the labels follow any change made while another page was on
        // top.
        request("获取个人信息", new TreeMap<String, String>(), userInfoRequest, false);
    }

    @Override
    public void initContent() {
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current name goes to MyNickNameAc, and onActivityResult reads the new one
                // back under the same "name" key.
                bundle.putString("name", userName);
                openPageForResult(MyNickNameAc.class, nickNameRequest, bundle);
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sex", userSex);
                openPageForResult(MyChangeSexAc.class, sexRequest, bundle);
            }
        });
        // The label itself is the tap target. The change-phone page returns its number under the
        // "phone" extra.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPageForResult(MyChagePhoneAc.class, phoneRequest);
            }
        });
        qqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlatformLogin(QQ.NAME);
            }
        });
        wxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlatformLogin(Wechat.NAME);
            }
        });
    }

    /**
     * 检测权限
     */
    private void checkStoragePermission() {
        // Below Android 6 the permission is granted at install time, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(1880);
            } else {
                openPhotoPicker();
            }
        } else {
            openPhotoPicker();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission(int requestCode) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since a single permission was requested. An interrupted
        // request delivers no result and counts as refused.
        boolean hasPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        // The request code is not compared here, so every permission result this page receives
        // leads to either the alert or the picker.
        if (!hasPermission) {
            // The alert says storage permission is off and points to Settings, then app
            // management, this app, permissions. Its single button only closes it.
            String message = "您还没有开启存储权限，无法正常接下来使用功能." + "请前往设置-应用管理-" + getString(R.string.app_name) + "-权限-打开存储权限";
            AlertView alertView = new AlertView("权限开启提醒", message, null, new String[]{"确定"}, null, this,
                    AlertView.Style.Alert, null);
            alertView.show();

        } else {
            openPhotoPicker();
        }
    }

    private void openPhotoPicker() {
        com.lidong.photopicker.intent.PhotoPickerIntent builder = new com.lidong.photopicker.intent.PhotoPickerIntent(this);
        // Single selection with the camera offered and a cap of one, so the returned list holds at
        // most one path.
        builder.setSelectModel(SelectModel.SINGLE);
        builder.setShowCarema(true);
        builder.setMaxTotal(1);
        builder.setSelectedPaths(selectedPhotos);
        startActivityForResult(builder, 1850);
    }

    public void startPlatformLogin(String name) {
        ShareHandler shareHandler = new ShareHandler();
        shareHandler.setPlatformName(name);
        shareHandler.setListener(this);
        shareHandler.login(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // These three checks run before the resultCode test, so they read the returned intent's
        // extras whatever result code came back.
        if (requestCode == nickNameRequest) {
            userName = intent.getExtras().getString("name");
            nameText.setText(userName);
            // The chat profile holds only a name and an avatar, so a name change is pushed there
            // at once and a sex change is not.
            saveUserInfo();
        }
        if (requestCode == sexRequest) {
            userSex = intent.getExtras().getString("sex");
            sexText.setText(userSex);
        }
        if (requestCode == phoneRequest) {
            userPhone = intent.getExtras().getString("phone");
            if (StringUtil.isValid(userPhone)) {
                // Masks the middle four digits of an 11-digit number, so 13812345678 becomes
                // 138****5678. A string with no such digit run is shown unchanged.
                myPhoneText.setText(userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1850:
                    ArrayList<String> mSelectPath = intent.getStringArrayListExtra("select_result");
                    // An empty selection starts no crop.
                    if (mSelectPath.size() > 0) {
                        String picPath = mSelectPath.get(0);
                        // Every crop writes to the same cache file, so each new crop replaces the
                        // previous one.
                        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
                        // The crop is square and at most 700 by 700 pixels. It returns here under
                        // Crop.REQUEST_CROP, which the next case handles.
                        com.soundcloud.android.crop.Crop.of(Uri.fromFile(new File(picPath)), destination)
                                .asSquare()
                                .withMaxSize(700, 700)
                                .start(MyCenterInfoAc.this);
                    }
                    break;
                case com.soundcloud.android.crop.Crop.REQUEST_CROP:
                    try {
                        // The upload is named after the saved "phone" preference plus "headimage".
                        // A missing crop file raises FileNotFoundException and shows the same
                        // toast as a failed upload.
                        final AVFile avFile = AVFile.withAbsoluteLocalPath(
                                PreferenceUtil.getString("phone", "") + "headimage",
                                com.soundcloud.android.crop.Crop.getOutput(intent).getPath());
                        avFile.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                // A failed upload leaves the old avatar and headImageUrl in place.
                                if (e != null) {
                                    showToast("网络异常,请重试!");
                                    return;
                                }
                                // The new picture shows as soon as the upload finishes. The server
                                // is then told the new URL, and its reply under headRequest
                                // triggers saveUserInfo.
                                headImageUrl = avFile.getUrl();
                                ImageLoader.getInstance().displayImage(headImageUrl, headImage, CommonUtil.createDisplayOptions(-1, true, true));
                                TreeMap<String, String> param = new TreeMap<String, String>();
                                param.put("id", PreferenceUtil.getString(PrefKeys.USER_ID, ""));
                                param.put("file", headImageUrl);
                                request("更新头像", param, headRequest);
                            }
                        });
                    } catch (FileNotFoundException e) {
                        showToast("网络异常,请重试!");
                    }
                    break;
            }
        }
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        // Replies with a null body are ignored for every request code.
        if (requestCode == userInfoRequest && response != null) {
            PersonInfoEntity personInfoEntity = (PersonInfoEntity) response;
            headImageUrl = personInfoEntity.getHead_image();
            if (StringUtil.isValid(headImageUrl)) {
                headImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(headImageUrl, headImage, CommonUtil.createDisplayOptions(-1, true, true));
            } else {
                headImage.setVisibility(View.GONE);
            }
            userSex = personInfoEntity.getSex();
            sexText.setText(personInfoEntity.getSex());
            userPhone = personInfoEntity.getMobile();
            if (StringUtil.isValid(userPhone)) {
                myPhoneText.setText(userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
            userName = personInfoEntity.getName();
            nameText.setText(personInfoEntity.getName());
            // isMobileweb marks a bound phone number. The phone label then offers a change ("更换");
            // otherwise it reads not bound ("未绑定").
            if (personInfoEntity.isMobileweb()) {
                phoneText.setText("更换");
            } else {
                phoneText.setText("未绑定");
            }
            if (personInfoEntity.isMobileqq()) {
                qqText.setText("已绑定");
                // Disabling the click stops a bound account from starting another login.
                // setOnClickListener makes a view clickable again, so this holds only if initContent
                // ran before this response.
                qqText.setClickable(false);
            } else {
                qqText.setText("未绑定");
                qqText.setClickable(true);
            }
            if (personInfoEntity.isMobilewx()) {
                wxText.setText("已绑定");
                wxText.setClickable(false);
            } else {
                wxText.setText("未绑定");
                wxText.setClickable(true);
            }
        } else if (requestCode == qqBindRequest && response != null) {
            qqText.setText("已绑定");
        } else if (requestCode == wxBindRequest && response != null) {
            wxText.setText("已绑定");
        } else if (requestCode == headRequest && response != null) {
            saveUserInfo();
        }
    }

    /**
     * Writes the nickname and headImageUrl to the chat user store under CLIENT_ID_PREFIX plus the
     * saved user ID. Callers must set both values first.
     */
    public void saveUserInfo() {
        // The chat ID is CLIENT_ID_PREFIX plus the stored user ID. The name is read from the
        // label, which both the user-info reply and a nickname result keep current.
        ChatUser chatUser = new ChatUser(PrefKeys.CLIENT_ID_PREFIX + PreferenceUtil.getString(PrefKeys.USER_ID, ""),
                nameText.getText().toString(), headImageUrl);
        ChatUserManager.getInstance().saveUser(chatUser);
        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(PrefKeys.CLIENT_ID_PREFIX + PreferenceUtil.getString(PrefKeys.USER_ID, ""),
                nameText.getText().toString(), headImageUrl));
    }

    /**
     * ShareListener
     */
    @Override
    public boolean onComplete(String platform, HashMap<String, Object> hashMap) {
        // The openid is read from ShareSDK's stored record for the platform whose login just
        // completed.
        String openId = ShareSDK.getPlatform(platform).getDb().getUserId();
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("openid", openId);
        // Any platform other than QQ is bound as WeChat. The two request codes send each reply to
        // the matching label in onResponse.
        if (QQ.NAME.equals(platform)) {
            param.put("type", "mobileqq");
            request("绑定第三方帐号", param, qqBindRequest);
        } else {
            param.put("type", "mobilewx");
            request("绑定第三方帐号", param, wxBindRequest);
        }
        return false;
    }

    @Override
    public boolean onCancel() {
        // Cancelling only shows a toast and sends nothing to the server.
        showToast("取消登录");
        return false;
    }
}
