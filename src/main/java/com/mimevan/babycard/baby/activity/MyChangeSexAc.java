/*
 * Lets the user pick one of two fixed sex values, "男" or "女", and returns the choice to the caller
 * as an activity result under "sex". initObjects reads the starting value from the launching
 * intent, shows its marker and sets it as the result at once, so leaving without a change still
 * returns a value. A tap on the option not currently held sends an update request tagged with
 * requestCode. A non-null reply saves the result and closes the screen, while handleError restores
 * the intent's value. saveResult writes whatever sex holds when it is called.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.TreeMap;

public class MyChangeSexAc extends BaseAc {

    /**
     * Tag passed to request and matched in onResponse; the constructor fixes it at 2000, so
     * replies tagged with other codes are ignored.
     */
    private final int requestCode;
    private ImageView imgFemale;
    private ImageView imgMale;
    private LinearLayout layoutMale;
    private LinearLayout layoutFemale;
    /**
     * Current choice: set from the intent, changed by the click handlers before the reply arrives,
     * and reset by handleError.
     */
    private String sex;

    public MyChangeSexAc() {
        this.requestCode = 2000;
    }

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_sex);
        // Views are bound here, and initObjects and initContent use them, so this must run before
        // either of them.
        imgFemale = (ImageView) findViewById(R.id.img_female);
        imgMale = (ImageView) findViewById(R.id.img_male);
        layoutFemale = (LinearLayout) findViewById(R.id.ll_female);
        layoutMale = (LinearLayout) findViewById(R.id.ll_male);
    }

    @Override
    public void initObjects() {
        sex = getIntent().getExtras().getString("sex");
        // Any other value, including null when the extra is absent, shows the "女" marker and hides
        // the "男" one.
        if ("男".equals(sex)) {
            imgFemale.setVisibility(View.GONE);
            imgMale.setVisibility(View.VISIBLE);
        } else {
            imgFemale.setVisibility(View.VISIBLE);
            imgMale.setVisibility(View.GONE);
        }
        // Sets RESULT_OK with the starting value straight away, so a finish by any route hands a
        // sex back.
        saveResult();
    }

    @Override
    public void initContent() {
        layoutMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option already held sends nothing. sex is assigned before the
                // request goes out, and handleError puts it back if the change is not saved.
                if (!"男".equals(sex)) {
                    sex = "男";
                    TreeMap<String, Object> requestParams = new TreeMap<>();
                    requestParams.put("sex",sex);
                    request("更新个人信息", requestParams, requestCode);
                }
            }
        });
        layoutFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"女".equals(sex)) {
                    sex = "女";
                    TreeMap<String, Object> requestParams = new TreeMap<>();
                    requestParams.put("sex",sex);
                    request("更新个人信息", requestParams, requestCode);
                }
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        if (requestCode == this.requestCode && response != null) {
            saveResult();
            finish();
        }
    }

    @Override
    public void handleError(int what, HttpErrorInfo errorInfo) {
        super.handleError(what, errorInfo);
        // Not saved: back to the value passed in, so back returns it and a second tap sends again.
        sex = getIntent().getExtras().getString("sex");
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    public void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(RESULT_OK,intent);
    }
}
