/*
 * Edits the user's nickname and returns it to the caller as an activity result under "name". The
 * starting name comes from the launching intent, is put in the text field and is set as the result
 * at once. Submitting runs a blank check, then a 2-to-20 length check. It sends an update only
 * when the text differs from the starting name. A successful reply makes the new name
 * originalName, stores it under the preference key "name" and returns it.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.TreeMap;

/**
 * 更改昵称
 */
public class MyNickNameAc extends BaseAc {

    private final int requestCode;
    private EditText nameInput;
    /**
     * Last name known to be saved. saveResult returns this and not the field's text, so an unsaved
     * edit never reaches the caller.
     */
    private String originalName;
    private String newName;

    public MyNickNameAc() {
        this.requestCode = 1900;
    }

    @Override
    public void initViews() {
        setBackButton();
        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = nameInput.getText().toString();
                if (StringUtil.isBlank(newName)) {
                    showToast("请输入完整信息!");
                } else if (!CommonUtil.isLengthInRange(newName, 2, 20)) {
                    showToast("昵称长度2-20位!");
                } else if (!newName.equals(originalName)) {
                    TreeMap<String, Object> requestParams = new TreeMap<>();
                    requestParams.put("name",newName);
                    request("更新个人信息", requestParams, requestCode);
                }
            }
        });
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_nickname);
        nameInput = (EditText) findViewById(R.id.ed_name);
    }

    @Override
    public void initObjects() {
        originalName = getIntent().getExtras().getString("name");
        nameInput.setText(originalName);
        saveResult();
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        if (requestCode == this.requestCode && response != null) {
            // newName still holds the text read at the most recent submit tap.
            originalName = newName;
            PreferenceUtil.saveString("name", originalName);
            saveResult();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    public void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("name", originalName);
        setResult(RESULT_OK, intent);
    }
}
