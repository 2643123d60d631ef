/*
 * Collects the nickname, gender and head image for the first profile step after sign-up, then
 * passes them on. initObjects reads the extras: the user id, the head image URL and, for WeChat or
 * QQ logins, a name and sex. The next button sends sex, image URL, user id and a non-blank
 * nickname to PerfectInfoTwoAc. Tapping the head image runs a chain: storage permission check,
 * photo picker, square crop, cloud upload, then a head-update request. Each step starts from the
 * result of the step before. The loading dialog opens before the upload and closes on upload
 * failure or in onResponse.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.bigkoo.alertview.AlertView;
import com.lidong.photopicker.SelectModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 完善信息页面【1】
 */

public class PerfectInfoOneAc extends BaseAc {

    private Button nextBtn;
    private RadioGroup genderGroup;
    private EditText nicknameEdit;
    private SelectableRoundedImageView headImageView;

    /**
     * Tag for the head-update request. onResponse matches it to hide the loading dialog that the
     * upload opened.
     */
    private final int headRequestCode = 400;

    /**
     * Default gender label sent onward. Only the listener set in initContent changes it.
     */
    private String sex = "女";
    private Bundle extras;
    private RadioButton femaleRadio;
    private RadioButton maleRadio;
    /**
     * Starts as the "headImage" extra and is replaced by the uploaded file's URL, so the next
     * button forwards whichever value was set last.
     */
    private String headImageUrl;

    /**
     * Given to the picker as its already-selected paths. Nothing in this class changes it after
     * initObjects.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_perfectlnfo_one);
        nextBtn = (Button) findViewById(R.id.next_btn);
        genderGroup = (RadioGroup) findViewById(R.id.rdo_group);
        femaleRadio = (RadioButton) findViewById(R.id.rdo_female);
        maleRadio = (RadioButton) findViewById(R.id.rdo_male);

        nicknameEdit = (EditText) findViewById(R.id.nickname);
        headImageView = (SelectableRoundedImageView) findViewById(R.id.headimage);
    }

    @Override
    public void initObjects() {
        selectedImages.add("000000");
        // The extras are read without a null check, so this page expects a bundle, as RegionAc
        // supplies with the user id and head image.
        extras = getIntent().getExtras();
        headImageUrl = extras.getString("headImage");
        setTitleText("基本信息");
        ImageLoader.getInstance().displayImage(headImageUrl, headImageView, CommonUtil.createDisplayOptions(-1,true,true));
        // The login type defaults to "mobileweb" when unset. Only "mobilewx" and "mobileqq"
        // prefill the nickname and gender from the extras. Any other value leaves the nickname
        // empty and the radio buttons as the layout sets them.
        String loginType = PreferenceUtil.getString("loginType","mobileweb");
        if(loginType.equals("mobilewx") || loginType.equals("mobileqq")){
            nicknameEdit.setText(extras.getString("name","")); //默认微信昵称显示
            // A missing "sex" extra counts as "m" and checks the male button. Any other value
            // checks the female one.
            if(extras.getString("sex","m").equals("m")){
                maleRadio.setChecked(true);
            }else{
                femaleRadio.setChecked(true);
            }
            ;
        }
    }

    @Override
    public void initContent() {
        // Maps the checked radio id to the gender label. An id other than the two buttons leaves
        // sex unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdo_female:
                        sex = "女";
                        break;
                    case R.id.rdo_male:
                        sex = "男";
                        break;
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLong returns 0 when the extra is absent, so in that case the forwarded user
                // id is 0.
                Long userId = extras.getLong(PrefKeys.USER_ID);
                Bundle bundle = new Bundle();
                bundle.putString("sex", sex);
                bundle.putString("imgurl", headImageUrl);
                bundle.putLong(PrefKeys.USER_ID, userId);
                // The nickname is the only field checked here. The bundle is built first but sent
                // only when the text is not blank, so an empty nickname shows a toast and the page
                // stays open.
                if(StringUtil.isBlank(nicknameEdit.getText().toString())){
                    showToast("请输入昵称!");
                }else{
                    bundle.putString("nickname", nicknameEdit.getText().toString());
                    openPage(PerfectInfoTwoAc.class, bundle);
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

    /**
     * Below Android 6.0, manifest permissions are granted at install, so the picker opens
     * directly. From 6.0 on, the picker opens only if READ_EXTERNAL_STORAGE is already held.
     * Otherwise a runtime request with code 420 goes out and onRequestPermissionsResult continues
     * the flow.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStoragePermission !=
                PackageManager.PERMISSION_GRANTED){
                requestStoragePermission(420);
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
        // The request code is not checked and only the first result is read. An empty array, as
        // when the prompt is dismissed, counts as a denial and shows the settings reminder instead
        // of the picker.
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


    /**
     * Opens a single-select picker capped at one photo, with the camera option shown. Its result
     * comes back to onActivityResult under 410.
     */
    private void openPhotoPicker() {
        com.lidong.photopicker.intent.PhotoPickerIntent photoPickerBuilder = new com.lidong.photopicker.intent.PhotoPickerIntent(this);
        photoPickerBuilder.setSelectModel(SelectModel.SINGLE);
        photoPickerBuilder.setShowCarema(true);
        photoPickerBuilder.setMaxTotal(1);
        photoPickerBuilder.setSelectedPaths(selectedImages);
        startActivityForResult(photoPickerBuilder, 410);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results from both the picker and the crop are ignored, so the head image stays
        // as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 410:
                    ArrayList<String> selectedPhotos =
                            data.getStringArrayListExtra("select_result");

                    // An empty selection does nothing. Otherwise the first path is cropped to a
                    // square of at most 700 by 700 pixels into cropped.jpg in the cache dir, which
                    // each crop overwrites. The crop result returns under Crop.REQUEST_CROP.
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
                    // The cloud file is named after the saved phone number plus "headimage", or
                    // just "headimage" if no phone is saved, and is read from the crop output
                    // path. withAbsoluteLocalPath is the call that throws FileNotFoundException,
                    // and it runs before showLoading, so the catch below has no dialog to hide.
                    final AVFile avFile = AVFile.withAbsoluteLocalPath(PreferenceUtil.getString("phone","")+"headimage", com.soundcloud.android.crop.Crop.getOutput(data).getPath());
                        showLoading("头像上传中请稍后......");
                        // The upload runs in the background. On failure the dialog is hidden and
                        // the user can pick again. On success the URL replaces headImageUrl, is
                        // shown in the view and is sent with the user id in the head-update
                        // request, whose response hides the dialog.
                        avFile.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                            if (e != null) {
                                hideLoading();
                                showToast("网络异常,请重试!");
                                return;
                            }
                            headImageUrl = avFile.getUrl();
                            ImageLoader.getInstance().displayImage(headImageUrl, headImageView, CommonUtil.createDisplayOptions(-1, true, true));
                            TreeMap<String, Object> params = new TreeMap<>();
                            params.put("id", extras.getLong(PrefKeys.USER_ID));
                            params.put("file", headImageUrl);
                            request("更新头像", params, headRequestCode);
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
    public void onResponse(int tag, Object response) {
        super.onResponse(tag, response);
        // Only a non-null head-update response hides the loading dialog. Other tags are left to
        // BaseAc.
        if (tag == headRequestCode && response != null) {
            hideLoading();
        }
    }
}
