/*
 * Runs the registration screen: validates phone, password, confirmation and SMS code, then sends
 * the sign-up request. A separate button asks the server for a code and starts a countdown bound
 * to itself. A successful sign-up stores the phone number, opens PerfectInfoOneAc with the
 * returned user id and head image, and finishes this screen. While the screen is resumed, an SMS
 * receiver fills the code field.
 */
package com.mimevan.babycard.baby.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.manager.CaptchaCountdown;
import com.mimevan.babycard.base.config.AppConfig;
import com.mimevan.babycard.base.receiver.SMSBroadcastReceiver;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.TreeMap;

/**
 * 注册界面
 */

public class RegionAc extends BaseAc {
    Button registerBtn;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    EditText codeEdit;
    Button captchaBtn;

    /**
     * Bound to the captcha button in initLayout, started on each code request and released in
     * finish.
     */
    CaptchaCountdown captchaCountdown = new CaptchaCountdown();

    /**
     * Tags for the sign-up and code requests. onResponse acts only on the sign-up one.
     */
    private final int registerRequestCode = 100;
    private final int captchaRequestCode = 110;

    /**
     * Non-null only between onResume and onPause.
     */
    private SMSBroadcastReceiver smsReceiver = null;

    @Override
    public void initViews() {
        setBackButton();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_register);
        registerBtn = (Button) findViewById(R.id.btn_register);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        passwordEdit = (EditText) findViewById(R.id.ed_password1);
        confirmPasswordEdit = (EditText) findViewById(R.id.ed_password2);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        captchaBtn = (Button) findViewById(R.id.btn_captcha);
        // The bind key is AppConfig.verifyRecordSpName plus "register", and it ties the countdown
        // to this screen's button.
        captchaCountdown.bind(AppConfig.verifyRecordSpName + "register", captchaBtn);
    }

    @Override
    public void initObjects() {

    }

    @Override
    public void initContent() {
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: blanks, phone format,
                // password match, password length 6 to 15, then code length 4 to 6. For example,
                // password "abc123" with confirmation "abc124" reports the mismatch before length
                // is checked.
                if(StringUtil.isBlank(phoneEdit.getText().toString()) ||
                        StringUtil.isBlank(passwordEdit.getText().toString()) ||
                        StringUtil.isBlank(passwordEdit.getText().toString()) ||
                        StringUtil.isBlank(confirmPasswordEdit.getText().toString())
                        || StringUtil.isBlank(codeEdit.getText().toString())){
                    showToast("请输入完整信息!");
                }else if(!CommonUtil.isPhoneNumber(phoneEdit.getText().toString())){
                    showToast("手机格式不正确!");
                }else if(!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                    showToast("密码不一致!");
                }else if(!CommonUtil.isLengthInRange(passwordEdit.getText().toString(),6,15)){
                    showToast("密码长度至少6位!");
                }else if(!CommonUtil.isLengthInRange(codeEdit.getText().toString(),4,6)){
                    showToast("验证码格式不正确!");
                }else{
                    TreeMap<String, Object> params = new TreeMap<>();
                    params.put("mobile", phoneEdit.getText().toString());
                    params.put("password", passwordEdit.getText().toString());
                    params.put("smscode", codeEdit.getText().toString());
                    // type "reg" goes with the sign-up request. Being in a TreeMap, the parameters
                    // are kept sorted by key.
                    params.put("type", "reg");
                    request("注册", params, registerRequestCode);
                }
            }
        });

        captchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtil.isBlank(phoneEdit.getText().toString())){
                    showToast("请输入手机号码!");
                }else if(!CommonUtil.isPhoneNumber(phoneEdit.getText().toString())){
                    showToast("手机格式不正确!");
                }else{
                    // The countdown starts before the request is sent, so the button counts down
                    // even if the request fails.
                    captchaCountdown.startCountdown(true);
                    TreeMap<String, Object> params = new TreeMap<>();
                    params.put("mobile", phoneEdit.getText().toString());
                    request("获取验证码", params, captchaRequestCode);
                }
            }
        });
    }

    @Override
    public void onResponse(int tag, Object response) {
        super.onResponse(tag, response);
        if (registerRequestCode == tag && response != null) {
            // The sign-up response is read as a TreeMap. userId must be present and parse as a
            // long, and headImage must be present, or this throws.
            TreeMap<String, Object> params = (TreeMap<String, Object>) response;
            Bundle bundle = new Bundle();
            bundle.putLong(PrefKeys.USER_ID, Long.valueOf(params.get("userId").toString()));
            PreferenceUtil.saveString(PrefKeys.MOBILE, phoneEdit.getText().toString());
            bundle.putString("headImage", params.get("headImage").toString());
            openPage(PerfectInfoOneAc.class, bundle);
            // Finishing after openPage drops registration from the back stack and runs the
            // countdown release in finish.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the countdown is released whenever this screen finishes.
        captchaCountdown.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so at most one receiver from this
        // screen is active at a time.
        smsReceiver =
            SMSBroadcastReceiver.register(this, new SMSBroadcastReceiver.SmsCodeListener() {
                @Override
                public void onCodeReceived(String message) {
                    // The received code goes into the code field.
                    codeEdit.setText(message);
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (smsReceiver != null) {
            SMSBroadcastReceiver.unregister(this, smsReceiver);
            smsReceiver = null;
        }
    }
}
