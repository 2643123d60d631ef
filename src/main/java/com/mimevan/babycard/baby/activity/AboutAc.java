/*
 * Shows the About screen, titled 关于我们 with a back button, and fills the version label with "版本 "
 * followed by AppInfo's version name.
 */
package com.mimevan.babycard.baby.activity;

import android.widget.TextView;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.util.AppInfo;
import com.mimevan.babycard.base.view.BaseAc;

/**
 * 关于我们: the app's name and version.
 */
public class AboutAc extends BaseAc {

    @Override
    public void initViews() {
        setTitleText("关于我们");
        setBackButton();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.ac_about);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + AppInfo.getVersionName());
    }

    @Override
    public void initObjects() {
    }

    @Override
    public void initContent() {
    }
}
