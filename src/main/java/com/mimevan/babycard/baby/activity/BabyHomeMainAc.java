/*
 * Main tabbed screen: it keeps one fragment per tab in a shared container and swaps between them
 * as radio buttons are checked. initObjects builds the fragment list and shows the home fragment.
 * It then sends a version check and a default login keyed by the stored GUID, and syncs feedback.
 * onResponse tells these two replies apart by request code: an outdated version opens an update
 * prompt, and a login stores the token and user fields in preferences. The back key needs two
 * presses within two seconds before it is passed on.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.course.AllCourseFragment;
import com.mimevan.babycard.baby.course.CustomCourseFragment;
import com.mimevan.babycard.baby.course.HomeFragment;
import com.mimevan.babycard.baby.course.MoreFragment;
import com.mimevan.babycard.baby.entity.UserLogin;
import com.mimevan.babycard.baby.entity.VersionEntity;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.util.AppInfo;
import com.mimevan.babycard.base.util.Logger;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.UpdatePrompt;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.BaseFragment;
import com.mimevan.babycard.base.view.NestRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BabyHomeMainAc extends BaseAc implements NestRadioGroup.OnCheckedChangeListener {

    private HomeFragment homeFragment;
    private AllCourseFragment cardFragment;
    private CustomCourseFragment customCourseFragment;
    private MoreFragment moreFragment;
    private HomeFragment babyInfoFragment;
    /**
     * The order of this list gives each fragment's index: home 0, card 1, custom 2, more 3,
     * babyInfo 4. switchFragment receives that index through indexOf.
     */
    private List<BaseFragment> fragments;
    private NestRadioGroup tabGroup;
    private RadioButton selectedButton;
    private RadioButton secondTab;

    /**
     * Request codes that onResponse uses to route the version reply and the login reply.
     */
    private final int upgradeRequest = 3000;
    private final int loginRequest = 3100;
    private String currentTag = "test1";

    @Override
    public void initViews() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.ac_baby_home_view);

        tabGroup = (NestRadioGroup) findViewById(R.id.container_rg);
        secondTab = (RadioButton)findViewById(R.id.rd2);

    }

    @Override
    public void initObjects() {

        homeFragment = new HomeFragment();
        cardFragment = new AllCourseFragment();
        customCourseFragment = new CustomCourseFragment();
        moreFragment = new MoreFragment();
        babyInfoFragment = new HomeFragment();
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(cardFragment);
        fragments.add(customCourseFragment);
        fragments.add(moreFragment);
        fragments.add(babyInfoFragment);
        getBarTintManager().setStatusBarTintResource(R.color.bc_top);

        // The home fragment, index 0, is shown before any tab is checked.
        switchFragment(homeFragment, R.id.fragment_layout, fragments.indexOf(homeFragment));

        TreeMap<String, String> param = new TreeMap<>();
        param.put("version", AppInfo.getVersionName());
        request("升级", param, upgradeRequest, false);

        //设置默认登陆
        TreeMap<String, String> param2 = new TreeMap<>();
        // The saved GUID is sent as openid, with type "guid". If none is stored, it is an empty
        // string.
        param2.put("openid", PreferenceUtil.getString(PrefKeys.GUID, ""));
        param2.put("type", "guid");
        request("默认登录", param2, loginRequest, false);
        new FeedbackAgent(this).sync();




    }

    @Override
    public void initContent() {
        // The tab listener is attached only here, after initLayout has looked up tabGroup.
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResponse(int requestCode, Object result) {
        super.onResponse(requestCode, result);
        if (requestCode == upgradeRequest && result != null) {
            VersionEntity v = (VersionEntity) result;
            // The prompt is built only when the version is not the latest, so the isLatest value
            // passed to it is always false. The force flag and URL come from the server reply.
            if (!v.isLatest()) {
                new UpdatePrompt(BabyHomeMainAc.this, v.isLatest(), v.getLatestVersion(), v.getDesc(), v.getUrl(), v.isForce()).show();
            }
        } else if (requestCode == loginRequest && result != null) {
            UserLogin ul = (UserLogin) result;
            // Appending "" turns the user id into a string so it can be stored with saveString.
            String id = ul.getUser().getId() + "";
            String mobile = ul.getUser().getMobile();
            String name = ul.getUser().getName();
            // Each login overwrites the token and user fields, so preferences hold whatever the
            // latest default login returned.
            PreferenceUtil.saveString(PrefKeys.TOKEN, ul.getToken());
            PreferenceUtil.saveString(PrefKeys.USER_ID, id);
            PreferenceUtil.saveString(PrefKeys.MOBILE, mobile);
            PreferenceUtil.saveString(PrefKeys.USER_NAME, name);
            PreferenceUtil.saveString(PrefKeys.SEX, ul.getUser().getSex());

        }
    }

    @Override
    public void handleError(int requestCode, HttpErrorInfo errorMsg) {
        super.handleError(requestCode, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is logged; the data intent is not read.
        Logger.error(getClass().getName() + "onActivityResult " + resultCode);
    }


    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {

        Logger.error(getClass().getName() + "onCheckedChanged ");

        // Every tab case records the checked button, sets the status bar, shows its fragment and
        // sets currentTag. rd1 is the only tab with a light status bar (setStatusBarDark(false)).
        // Any other id falls to default and changes nothing.
        switch (checkedId) {
            case R.id.rd1: {
                selectedButton = (RadioButton) findViewById(checkedId);
                setStatusBarDark(false);
                getBarTintManager().setStatusBarTintResource(R.color.bc_top);
                switchFragment(homeFragment, R.id.fragment_layout, fragments.indexOf(homeFragment));
                currentTag = "test1";

                break;
            }
            case R.id.rd2: {
                selectedButton = (RadioButton) findViewById(checkedId);
                setStatusBarDark(true);
                getBarTintManager().setStatusBarTintResource(R.color.bc_top);
                switchFragment(cardFragment, R.id.fragment_layout, fragments.indexOf(cardFragment));
                currentTag = "test2";

                break;
            }
            case R.id.rd3: {

                selectedButton = (RadioButton) findViewById(checkedId);
                setStatusBarDark(true);
                getBarTintManager().setStatusBarTintResource(R.color.bc_top);
                switchFragment(customCourseFragment, R.id.fragment_layout, fragments.indexOf(customCourseFragment));
                currentTag = "test3";

                break;
            }
            case R.id.rd4: {

                selectedButton = (RadioButton) findViewById(checkedId);
                setStatusBarDark(true);
                getBarTintManager().setStatusBarTintResource(R.color.bc_top);
                switchFragment(moreFragment, R.id.fragment_layout, fragments.indexOf(moreFragment));
                currentTag = "test4";

                break;
            }
            default:
                break;
        }
    }

    /**
     * Starting at 0 means the first back press is always far more than two seconds after it, so
     * that press only shows the toast.
     */
    private long lastBackTime = 0;
    private long exitIntervaltime = 2 * 1000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back, and key-up events, go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast, sets lastBackTime to 10000 and
            // consumes the event. A press at 11500 differs by 1500 ms, which is under 2000, so it
            // reaches super. A press at 12500 instead differs by 2500 ms and starts the wait
            // again.
            if (currentTime - lastBackTime >= exitIntervaltime) {
                showToast("再按一次退出");
                lastBackTime = currentTime;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


}
