/*
 * Shows the signed-in user's profile summary (avatar, name, user ID, login method, and health
 * points with unfinished tasks) and links to the profile editor, settings and feedback pages.
 * initObjects fills the login label from preferences and sends the user-info request, and
 * initContent wires each row to its page. The same request is sent again in onResume. Every reply
 * comes back to onResponse under userInfoRequest, which redraws the header and keeps the health
 * points for the health row's click handler.
 */
package com.mimevan.babycard.baby.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.entity.PersonInfoEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.util.TreeMap;

public class MyCenterAc extends BaseAc {

    private SelectableRoundedImageView headImage;
    private TextView nameText;
    private TextView idText;
    private TextView loginTypeText;
    private LinearLayout myCenterLayout;
    private LinearLayout settingLayout;
    private LinearLayout planLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout healthPointLayout;
    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;
    private TextView taskPointText;
    /**
     * Boxed so that null means no user-info reply has been handled yet. Each reply overwrites it
     * with the latest total.
     */
    private Long healthPoint;

    /**
     * Passed with each user-info request so onResponse can pick out its reply. Replies under any
     * other code fall through onResponse here without effect.
     */
    private final int userInfoRequest = 1700;

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        // Views are bound here. initObjects and initContent dereference them, so this must run
        // before either of those.
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_center);
        headImage = (SelectableRoundedImageView) findViewById(R.id.head_image);
        nameText = (TextView) findViewById(R.id.tv_name);
        idText = (TextView) findViewById(R.id.tv_id);
        loginTypeText = (TextView) findViewById(R.id.tv_login_type);
        taskPointText = (TextView) findViewById(R.id.tv_task_piont);
        myCenterLayout = (LinearLayout) findViewById(R.id.ll_my_center);
        planLayout = (LinearLayout) findViewById(R.id.ll_plan);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        healthPointLayout = (LinearLayout) findViewById(R.id.ll_health_piont);
        praiseLayout = (LinearLayout) findViewById(R.id.ll_praise);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
    }

    @Override
    public void initObjects() {
        // The stored login type defaults to "mobileweb", so a user with no saved value is shown as
        // a phone login. A value matching none of the three branches keeps whatever text the
        // layout gives the label.
        String loginType = PreferenceUtil.getString("loginType", "mobileweb");
        if (loginType.equals("mobileweb")) {
            loginTypeText.setText("手机登录");
        } else if (loginType.equals("mobileqq")) {
            loginTypeText.setText("QQ登录");
        } else if (loginType.equals("mobilewx")) {
            loginTypeText.setText("微信登录");
        }
        request("获取个人信息", new TreeMap<String, String>(), userInfoRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent again on every resume so that changes made on pages opened from here, such as a new
        // name or avatar set in MyCenterInfoAc, show once the user comes back.
        request("获取个人信息", new TreeMap<String, String>(), userInfoRequest, false);
    }

    @Override
    public void initContent() {
        myCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyCenterInfoAc sends its own user-info request and edits the profile. This page
                // picks up the result through its onResume refresh.
                openPage(MyCenterInfoAc.class);
            }
        });
        planLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(MySettingAc.class);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(MyFeedbackAc.class);
            }
        });
        healthPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to pass on before the first user-info response.
                if (healthPoint == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("piont", healthPoint);
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
        // A null reply is skipped, so the header keeps whatever the last good reply drew.
        if (requestCode == userInfoRequest && response != null) {
            PersonInfoEntity personInfoEntity = (PersonInfoEntity) response;
            String headUrl = personInfoEntity.getHead_image();
            // With no usable avatar URL the image view is hidden rather than left showing an older
            // picture.
            if (StringUtil.isValid(headUrl)) {
                headImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(headUrl, headImage, CommonUtil.createDisplayOptions(-1, true, true));
            } else {
                headImage.setVisibility(View.GONE);
            }
            nameText.setText(personInfoEntity.getName());
            idText.setText("健康号:  " + personInfoEntity.getUserId().toString());
            // Two numbers are coloured into one line. With 12 health points and 3 unfinished tasks
            // it reads "12健康点, 3未完成任务!", with the first number in orange and the second in blue.
            taskPointText.setText(Html.fromHtml(String.format("<font size=16 color='#ec552c'>%s</font>" +
                            "<font size=16 color='#3E3A39'>健康点, </font>" +
                            "<font size=16 color='#26a8d8'>%s</font>" +
                            "<font size=16 color='#3E3A39'>未完成任务!</font>",
                    personInfoEntity.getHealthPoint().toString(),
                    personInfoEntity.getNoCompletedTask().toString())));
            // Stored after the text is drawn, so the health row's click handler works with the
            // same value now on screen.
            healthPoint = personInfoEntity.getHealthPoint();
        }
    }
}
