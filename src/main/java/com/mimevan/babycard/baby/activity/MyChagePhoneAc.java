/*
 * Changes the phone number on the account in two steps: request a verification code for the new
 * number, then submit the number with that code. The code button checks the number, starts the
 * countdown and sends the code request. The next button checks both fields and sends the change
 * request. The number this page holds is returned to the caller as the "phone" extra through
 * saveResult, which runs at start-up, on back press and after a successful change.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.config.AppConfig;
import com.mimevan.babycard.base.manager.CaptchaCountdown;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.TreeMap;

public class MyChagePhoneAc extends BaseAc {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button nextButton;
    private TextView tipText;
    private Button codeButton;
    private String phoneNumber;
    private String captchaCode;

    private final int changePhoneRequest = 1900;
    private final int codeRequest = 1910;

    /**
     * Bound to codeButton in initLayout under a key built from AppConfig.verifyRecordSpName.
     */
    CaptchaCountdown codeTimer = new CaptchaCountdown();

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_phone);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        tipText = (TextView) findViewById(R.id.tv_tip);
        codeButton = (Button) findViewById(R.id.btn_code);
        // Must follow the findViewById for codeButton, since bind receives that view.
        codeTimer.bind(AppConfig.verifyRecordSpName + "chage", codeButton);
    }

    @Override
    public void initObjects() {
        tipText.setText(Html.fromHtml("点击更换表示您同意<a href=\"\">软件许可及服务协议</a>" +
                "<br/>更换后可以用手机号码登录"));
        // Setting a result now means the caller gets an intent with a "phone" extra even if the
        // user leaves without changing anything. phoneNumber is still null at this point.
        saveResult();
    }

    @Override
    public void initContent() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手机号码验证
                if (StringUtil.isBlank(phoneEdit.getText().toString())) {
                    showToast("请输入手机号码!");
                    return;
                }

                if (CommonUtil.isPhoneNumber(phoneEdit.getText().toString()) == false) {
                    showToast("手机格式不正确!");
                    return;
                }

                // The countdown starts and phoneNumber is recorded before the request goes out, so
                // both happen whatever the reply is.
                codeTimer.startCountdown(true);
                codeButton.setTextColor(getResources().getColor(R.color.my_phone_title));
                phoneNumber = phoneEdit.getText().toString();

                TreeMap<String, String> param = new TreeMap<String, String>();
                param.put("mobile", phoneEdit.getText().toString());
                request("获取验证码", param, codeRequest);
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button's colour follows the input: my_phone_title once the text is a
                // valid phone number, my_phone_code while it is empty or invalid.
                if (s.length() > 0) {
                    if (CommonUtil.isPhoneNumber(s.toString())) {
                        codeButton.setTextColor(getResources().getColor(R.color.my_phone_title));
                    } else {
                        codeButton.setTextColor(getResources().getColor(R.color.my_phone_code));
                    }
                } else {
                    codeButton.setTextColor(getResources().getColor(R.color.my_phone_code));
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phoneEdit.getText().toString();
                captchaCode = codeEdit.getText().toString();
                // Both fields must be filled in before the number format is checked.
                if (StringUtil.isBlank(phoneNumber) || StringUtil.isBlank(captchaCode)) {
                    showToast("请输入完整信息!");
                    return;
                } else if (StringUtil.isBlank(captchaCode)) {
                    showToast("请输入完整信息!");
                    return;
                }

                if (CommonUtil.isPhoneNumber(phoneNumber) == false) {
                    showToast("手机格式不正确!");
                    return;
                }

                TreeMap<String, String> param = new TreeMap<String, String>();
                param.put("mobile", phoneNumber);
                param.put("captcha", captchaCode);
                request("更换手机号码", param, changePhoneRequest);
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        if (requestCode == changePhoneRequest && response != null) {
            // The new number is saved under the "phone" preference, the same key MyCenterInfoAc
            // reads when naming avatar uploads.
            PreferenceUtil.saveString("phone", response.toString());
            // The caller receives the number the server changed to.
            phoneNumber = response.toString();
            saveResult();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Refreshes the result before leaving, so it carries the current phoneNumber. Either
        // button sets that field from the input, and a successful change sets it too.
        saveResult();
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK. The "phone" extra may be null, and MyCenterInfoAc skips the extra
     * in that case.
     */
    public void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("phone", phoneNumber);
        setResult(RESULT_OK, intent);
    }
}
