/*
 * Settings hub that opens the notification and about screens, the app store listing and a version
 * check, and logs the user out. The logout button only shows an action sheet built in initObjects.
 * Picking the sheet's item at position 0 closes the chat kit client, clears the stored user id and
 * token, calls ActivityStack.finishAll and opens the login page. The version item sends the
 * current version name under versionRequestCode, and onResponse turns the reply into an
 * UpdatePrompt. onKeyDown lets the back key dismiss the sheet before it can leave the screen.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.bigkoo.alertview.AlertView;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.entity.VersionEntity;
import com.mimevan.babycard.base.manager.ActivityStack;
import com.mimevan.babycard.base.util.AppInfo;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.UpdatePrompt;
import com.mimevan.babycard.base.view.BaseAc;

import java.util.TreeMap;

/**
 * 设置
 */
public class MySettingAc extends BaseAc implements com.bigkoo.alertview.OnItemClickListener {

    private final int logoutRequestCode;
    private final int versionRequestCode;
    /**
     * Logout action sheet, package-private, created in initObjects and read by the logout button
     * and by onKeyDown.
     */
    AlertView alertView;
    private Button logoutButton;
    private TextView notifyItem;
    private TextView aboutItem;
    private TextView versionItem;
    private TextView marketItem;

    public MySettingAc() {
        this.logoutRequestCode = 2000;
        this.versionRequestCode = 2010;
    }

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_setting);
        logoutButton = (Button) findViewById(R.id.bt_logout);
        notifyItem = (TextView) findViewById(R.id.tv_notify);
        aboutItem = (TextView) findViewById(R.id.tv_about);
        versionItem = (TextView) findViewById(R.id.tv_version);
        marketItem = (TextView) findViewById(R.id.tv_market);
    }

    @Override
    public void initObjects() {
        // alertView is built here and shown by the logout button wired in initContent, so this must
        // run before that button can be tapped.
        alertView = new AlertView("\u9000\u51fa\u5e10\u53f7\u540e\u518d\u91cd\u65b0\u767b\u5f55\u53ef\u80fd\u5bfc\u81f4\u90e8\u5206\u6570\u636e\u5f02\u5e38,\u5728[\u8bbe\u7f6e]\u4e2d\u5220\u9664\u6570\u636e\u6216\u91cd\u88c5App\u5373\u6062\u590d\u6b63\u5e38", null,
                "取消",
                new String[]{"退出登录"}, null, this,
                AlertView.Style.ActionSheet, this).setCancelable(true);
    }

    @Override
    public void initContent() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.show();
            }
        });
        notifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(MyNotifyAc.class);
            }
        });
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(AboutAc.class);
            }
        });
        versionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeMap<String, Object> requestParams = new TreeMap<>();
                // Sends the installed version name; onResponse handles the reply only when it
                // carries versionRequestCode.
                requestParams.put("version", AppInfo.getVersionName());
                request("升级", requestParams, versionRequestCode);
            }
        });
        marketItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a market: URI for this app's own package and opens whichever app handles
                // that scheme.
                String url = "market://details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Removes only the user id and token preferences; other stored values, such as the "name" that
     * MyNickNameAc saves, stay in place.
     */
    private void logout() {
        PreferenceUtil.remove(this, PrefKeys.USER_ID);
        PreferenceUtil.remove(this, PrefKeys.TOKEN);
        finish();
        // finish and finishAll run before openPage, so LoginAc is started after this screen and
        // the stack have been told to close.
        ActivityStack.getInstance().finishAll();
        openPage(LoginAc.class);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        if (requestCode == this.versionRequestCode && response != null) {
            // The cast relies on the reply for versionRequestCode being a VersionEntity.
            VersionEntity versionEntity = (VersionEntity) response;
            UpdatePrompt prompt = new UpdatePrompt(this,
                    versionEntity.isLatest(),
                    versionEntity.getLatestVersion(),
                    versionEntity.getDesc(),
                    versionEntity.getUrl(),
                    versionEntity.isForce());
            prompt.show();
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the only entry in the sheet's item array.
        if (position == 0) {
            // close the chat client, then log out
            cn.leancloud.chatkit.LCChatKit.getInstance().close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                }
            });
            // Called straight after close is started, not from done, so logout does not wait for
            // the chat client to finish closing.
            logout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key closes the alert while it is showing
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode && alertView.isShowing()) {
            alertView.dismiss();
            // Returning true consumes the key, so the same press does not also close the activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
