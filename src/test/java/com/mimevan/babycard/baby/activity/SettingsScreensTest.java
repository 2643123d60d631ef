/*
 * Covers the home screen's start-up and tab switching, the more tab, feedback, settings with
 * logout, the notify switch, about and login, against the in-process BackendServer. Server-driven
 * results are awaited with waitFor, and dialogs are found through ShadowAlertDialog. Text inside a
 * dialog or window is found by walking its view tree with lastWithText. nextStarted consumes
 * started intents in order, so each click's intent is read right after the click.
 */
package com.mimevan.babycard.baby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.course.AllCourseFragment;
import com.mimevan.babycard.baby.course.MoreFragment;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home start, the more tab, feedback, settings, notify switch, about and login. */
public class SettingsScreensTest extends AppTestBase {

    @Test
    public void homeStartPromptsUpdateLogsInSyncsFeedbackAndSwitchesTabs() {
        // Sets user 1's guid to this device's id before the home screen starts.
        BackendServer.get().users.get(0).guid = deviceId();
        // The count is read first so the check is relative: setup must add exactly one feedback
        // sync, whatever ran earlier.
        int syncs = FeedbackAgent.syncCount;
        BabyHomeMainAc home = Robolectric.buildActivity(BabyHomeMainAc.class).setup().get();
        assertEquals(syncs + 1, FeedbackAgent.syncCount);
        // Login is asynchronous; once the token lands, the other session values are checked from
        // the same answer.
        waitFor(() -> "demo-token".equals(PreferenceUtil.getString(PrefKeys.TOKEN, null)));
        assertEquals("1", PreferenceUtil.getString(PrefKeys.USER_ID, null));
        assertEquals("13800138000", PreferenceUtil.getString(PrefKeys.MOBILE, null));
        assertEquals("小明妈妈", PreferenceUtil.getString(PrefKeys.USER_NAME, null));
        assertEquals("女", PreferenceUtil.getString(PrefKeys.SEX, null));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server's default version is 2.0.0, so start-up shows the update prompt naming it.
        assertTrue(hasText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "发现新版本 2.0.0"));

        home.findViewById(R.id.rd2).performClick();
        idle();
        Fragment courses = home.getSupportFragmentManager().findFragmentByTag("1");
        // rd2 shows the course fragment, tagged "1".
        assertTrue(courses instanceof AllCourseFragment && courses.isVisible());
        home.findViewById(R.id.rd4).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        // Switching to rd4 hides the course fragment instead of removing it, so the same instance
        // now reports hidden.
        assertTrue(courses.isHidden());
    }

    @Test
    public void moreTabTipRowsAndMarket() {
        // Version 1.0.0 matches the app's own (the about screen shows 1.0.0), giving the
        // up-to-date tip. 2.0.0 gives the new-version tip.
        BackendServer.get().version.version = "1.0.0";
        assertEquals("当前已是最新版本！", tipOf(openMoreTab()));
        BackendServer.get().version.version = "2.0.0";
        BabyHomeMainAc home = openMoreTab();
        assertEquals("有新版本可用！", tipOf(home));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The start-up prompt is captured, so the wait below passes only on a new dialog opened by
        // the version row.
        AlertDialog startPrompt = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.ll_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != startPrompt);
        assertTrue(hasText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), BackendServer.get().version.desc));

        home.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutAc.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ll_feedback).performClick();
        assertEquals(MyFeedbackAc.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ll_market).performClick();
        Intent market = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link is built from the app's package name.
        assertEquals("market://details?id=com.mimevan.babycard", market.getDataString());
    }

    @Test
    public void feedbackChecksLengthSendsAndCloses() {
        MyFeedbackAc ac = Robolectric.buildActivity(MyFeedbackAc.class).setup().get();
        EditText input = (EditText) ac.findViewById(R.id.ed_feedback);
        View submit = ((TitleView) ac.findViewById(R.id.title)).getRightButton(0);
        input.setText("太短");
        // The counter shows length over 300: "太短" is 2 characters, giving "2/300", and submit
        // refuses it as under 6.
        assertEquals("2/300", ((TextView) ac.findViewById(R.id.tv_tip)).getText().toString());
        submit.performClick();
        assertEquals("反馈内容字数长度6-300位!", latestToast());
        // This text is 13 characters, inside the 6 to 300 range, so it is sent.
        input.setText("卡片很好用，希望多一些动物");
        submit.performClick();
        waitFor(ac::isFinishing);
        assertEquals("您的反馈我们已收到!", latestToast());
        // The server stored exactly the submitted text.
        assertEquals("卡片很好用，希望多一些动物", BackendServer.get().feedback.get(0).content);
    }

    @Test
    public void settingsLogoutSheetBackAndRows() {
        PreferenceUtil.saveString(PrefKeys.TOKEN, "demo-token");
        PreferenceUtil.saveString(PrefKeys.USER_ID, "1");
        // A notify screen opened earlier, checked later to be closed by logout as well.
        Activity below = Robolectric.buildActivity(MyNotifyAc.class).setup().get();
        MySettingAc ac = Robolectric.buildActivity(MySettingAc.class).setup().get();
        ac.findViewById(R.id.tv_notify).performClick();
        assertEquals(MyNotifyAc.class.getName(), nextStarted(ac).getComponent().getClassName());
        ac.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutAc.class.getName(), nextStarted(ac).getComponent().getClassName());
        ac.findViewById(R.id.tv_market).performClick();
        assertEquals("market://details?id=com.mimevan.babycard", nextStarted(ac).getDataString());
        ac.findViewById(R.id.tv_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The version dialog is dismissed so it does not sit over the logout sheet.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ac.findViewById(R.id.bt_logout).performClick();
        assertTrue(ac.alertView.isShowing());
        // With the sheet showing, back is consumed (onKeyDown returns true), closes the sheet and
        // leaves the screen open.
        assertTrue(ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(ac.alertView.isShowing());
        assertFalse(ac.isFinishing());

        ac.findViewById(R.id.bt_logout).performClick();
        // lastWithText returns the last match in a depth-first walk of the window.
        lastWithText(ac.getWindow().getDecorView(), "退出登录").performClick();
        // Logout clears the token and user id, finishes both screens and opens LoginAc.
        assertNull(PreferenceUtil.getString(PrefKeys.TOKEN, null));
        assertNull(PreferenceUtil.getString(PrefKeys.USER_ID, null));
        assertTrue(ac.isFinishing() && below.isFinishing());
        assertEquals(LoginAc.class.getName(), nextStarted(ac).getComponent().getClassName());
    }

    @Test
    public void notifyToggleShowsAndSavesTheReceiversKey() {
        // The switch is stored as the string "true" or "false", not a boolean.
        PreferenceUtil.saveString(PrefKeys.NOTIFY_SWITCH, "true");
        MyNotifyAc ac = Robolectric.buildActivity(MyNotifyAc.class).setup().get();
        ToggleButton toggle = (ToggleButton) ac.findViewById(R.id.tb_chage);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // One tap on the checked toggle stores "false".
        assertEquals("false", PreferenceUtil.getString(PrefKeys.NOTIFY_SWITCH, null));
    }

    @Test
    public void aboutShowsNameAndVersionAndLoginOpensRegistration() {
        View about = Robolectric.buildActivity(AboutAc.class).setup().get().getWindow().getDecorView();
        assertTrue(hasText(about, "关于我们") && hasText(about, "版本 1.0.0"));
        // The app name is compared against the string resource, not a literal.
        assertTrue(hasText(about, about.getContext().getString(R.string.app_name)));
        LoginAc login = Robolectric.buildActivity(LoginAc.class).setup().get();
        login.findViewById(R.id.bt_register).performClick();
        assertEquals(RegionAc.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    private static BabyHomeMainAc openMoreTab() {
        BabyHomeMainAc home = Robolectric.buildActivity(BabyHomeMainAc.class).setup().get();
        home.findViewById(R.id.rd4).performClick();
        idle();
        // rd4 selects the tab tagged "3", which must be a MoreFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("3") instanceof MoreFragment);
        return home;
    }

    private static String tipOf(Activity home) {
        TextView tip = (TextView) home.findViewById(R.id.tv_version_tip);
        // The tip is filled after the version check answers, so the test waits for it to be
        // non-empty.
        waitFor(() -> tip.getText().length() > 0);
        return tip.getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        // Consumes the next recorded intent; returns null when the screen started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean hasText(View view, String text) {
        return lastWithText(view, text) != null;
    }

    static View lastWithText(View view, String text) {
        // A match on this view counts first, then any match deeper in the tree replaces it. The
        // last match in depth-first order wins, and null means none, which hasText reads as false.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastWithText(((ViewGroup) view).getChildAt(i), text);
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
