/*
 * Shows the 登录 screen, whose only action is the register button. That button opens RegionAc; this
 * screen sends no login request itself.
 */
package com.mimevan.babycard.baby.activity;

import android.view.View;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.view.BaseAc;

/**
 * 登录: where logout lands; the way into registration. It sends no request.
 */
public class LoginAc extends BaseAc {

    @Override
    public void initViews() {
        setTitleText("登录");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.ac_login);
    }

    @Override
    public void initObjects() {
    }

    @Override
    public void initContent() {
        findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openPage comes from BaseAc and starts the next screen, so this screen's state is
                // left to BaseAc.
                openPage(RegionAc.class);
            }
        });
    }
}
