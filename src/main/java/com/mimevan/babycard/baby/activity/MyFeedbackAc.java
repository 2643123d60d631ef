/*
 * Collects a free-text feedback message and submits it in one request. The right bar button reads
 * the field. Text that is not blank and passes CommonUtil.isLengthInRange with bounds 6 and 300 is
 * sent under requestCode; anything else shows a length toast. A text watcher keeps a counter label
 * in the form "n/300" in step with the field.
 */
package com.mimevan.babycard.baby.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.TreeMap;

/**
 * 意见反馈
 */
public class MyFeedbackAc extends BaseAc {
    private EditText contentInput;
    private TextView countText;
    private String content;
    /**
     * Tag matched in onResponse; the constructor sets it to 3200.
     */
    private final int requestCode;

    public MyFeedbackAc() {
        this.requestCode = 3200;
    }

    @Override
    public void initViews() {
        setLeftButton(R.drawable.card_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = contentInput.getText().toString();
                // The blank check runs first, so blank input of any length gets the same toast as
                // text that is too short or too long.
                if (!StringUtil.isBlank(content) && CommonUtil.isLengthInRange(content, 6, 300)) {
                    TreeMap<String, Object> requestParams = new TreeMap<>();
                    requestParams.put("content", content);
                    request("提交反馈", requestParams, requestCode);
                } else {
                    showToast("反馈内容字数长度6-300位!");
                }
            }
        });
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_feedback);
        getBarTintManager().setStatusBarTintResource(R.color.bc_top);
        contentInput = (EditText) findViewById(R.id.ed_feedback);
        countText = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void initObjects() {

    }

    @Override
    public void initContent() {
        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw count, e.g. 12 characters give "12/300". The count is not capped,
                // so typing past the limit shows values such as "305/300", while submit still
                // refuses the text.
                countText.setText(s.length() + "/300");
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        // Only a non-null reply with the matching code shows the thanks toast and closes the screen.
        if (requestCode == this.requestCode && response != null) {
            showToast("您的反馈我们已收到!");
            finish();
        }
    }
}
