/*
 * Drives the personal-centre screens in Robolectric against the in-process BackendServer. Each
 * test is signed in as user 1 before it starts. It builds a screen, waits for the server's answers
 * and then checks views, toasts, started intents and the server's stored users, hits and captchas.
 * Robolectric only records a started activity, so child screens are built from the recorded intent
 * by openChild, and their results are handed back by returnResult. drag makes the touch stream the
 * gallery's pull view reacts to.
 */
package com.mimevan.babycard.baby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.view.TitleView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The personal centre, profile edits, QQ/WeChat binding and the online gallery. */
public class ProfileScreensTest extends AppTestBase {
    /**
     * The shared backend, read after each action for hits, users and captchas.
     */
    BackendServer server;

    /**
     * Runs before every test, so each screen starts with the token the server accepts. Tests that
     * want a refusal overwrite TOKEN with another value and then restore it.
     */
    @Before
    public void signIn() {
        server = BackendServer.get();
        PreferenceUtil.saveString(PrefKeys.TOKEN, "demo-token");
        PreferenceUtil.saveString(PrefKeys.USER_ID, "1");
    }

    @Test
    public void myCenterShowsProfileAndOpensRows() {
        // setup() runs create, start and resume, but the profile arrives asynchronously. The test
        // therefore waits for the name before reading any other field.
        MyCenterAc ac = Robolectric.buildActivity(MyCenterAc.class).setup().get();
        waitFor(() -> "小明妈妈".equals(text(ac, R.id.tv_name)));
        assertEquals("健康号:  1", text(ac, R.id.tv_id));
        assertEquals("手机登录", text(ac, R.id.tv_login_type));
        assertEquals("120健康点, 3未完成任务!", text(ac, R.id.tv_task_piont));
        assertEquals(View.VISIBLE, ac.findViewById(R.id.head_image).getVisibility());
        // rows and pages are parallel arrays: index i pairs a row with the screen it must start.
        int[] rows = {R.id.ll_my_center, R.id.ll_setting, R.id.ll_feedback};
        Class<?>[] pages = {MyCenterInfoAc.class, MySettingAc.class, MyFeedbackAc.class};
        for (int i = 0; i < rows.length; i++) {
            ac.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each loop pass sees only the
            // intent its own click started.
            assertEquals(pages[i].getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        }

        // signed out, no profile arrives: the health row has nothing to pass on and does nothing
        PreferenceUtil.saveString(PrefKeys.TOKEN, "stale-token");
        // A second screen built with the refused token: no profile arrives and the server's
        // refusal shows as a toast.
        MyCenterAc signedOut = Robolectric.buildActivity(MyCenterAc.class).setup().get();
        waitFor(() -> "请先登录".equals(latestToast()));
        // There is no assertion, so this passes as long as the click returns without throwing.
        signedOut.findViewById(R.id.ll_health_piont).performClick();
    }

    @Test
    public void profileEditsNameSexAndPhone() {
        MyCenterInfoAc info = openInfo();
        // The phone is masked to its first three and last four digits: 13800138000 shows as
        // 138****8000.
        assertEquals("138****8000", text(info, R.id.tv_my_phone));
        assertEquals("更换", text(info, R.id.tv_phone));
        assertEquals("女", text(info, R.id.tv_sex));

        Activity nick = openChild(info, R.id.ll_my_name);
        assertEquals("小明妈妈", text(nick, R.id.ed_name));
        // The nickname screen's submit is the title bar's first right-hand button.
        View submit = ((TitleView) nick.findViewById(R.id.title)).getRightButton(0);
        ((EditText) nick.findViewById(R.id.ed_name)).setText("妈");
        // A one-character name is refused on the device with a toast, before any request is sent.
        submit.performClick();
        assertEquals("昵称长度2-20位!", latestToast());
        ((EditText) nick.findViewById(R.id.ed_name)).setText("小明妈妈");
        submit.performClick();
        // idle lets any queued work run, so a request sent by submitting the unchanged name would
        // be recorded before the check below.
        idle();
        assertTrue(server.hits.stream().noneMatch(h -> h.path.equals("/user/update")));
        ((EditText) nick.findViewById(R.id.ed_name)).setText("乐乐妈妈");
        submit.performClick();
        // Waits for the nickname screen to finish, then passes its result to the info screen,
        // which redraws tv_name from it.
        returnResult(info, nick);
        assertEquals("乐乐妈妈", server.users.get(0).name);
        // The new name is also stored locally under the plain key "name".
        assertEquals("乐乐妈妈", PreferenceUtil.getString("name", null));
        assertEquals("乐乐妈妈", text(info, R.id.tv_name));

        Activity sex = openChild(info, R.id.ll_my_sex);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.img_female).getVisibility());
        // a refused change keeps the old value, so the same tap sends it again
        PreferenceUtil.saveString(PrefKeys.TOKEN, "stale-token");
        sex.findViewById(R.id.ll_male).performClick();
        waitFor(() -> "请先登录".equals(latestToast()));
        // After the refusal the sex screen stays open, so the same tap can be repeated once the
        // good token is back.
        assertFalse(sex.isFinishing());
        PreferenceUtil.saveString(PrefKeys.TOKEN, "demo-token");
        sex.findViewById(R.id.ll_male).performClick();
        returnResult(info, sex);
        assertEquals("男", server.users.get(0).sex);
        assertEquals("男", text(info, R.id.tv_sex));

        // The phone screen is opened from tv_phone, the row labelled with the change text.
        Activity phone = openChild(info, R.id.tv_phone);
        ((EditText) phone.findViewById(R.id.ed_phone)).setText("13700137000");
        phone.findViewById(R.id.btn_code).performClick();
        // The code button is disabled at the tap itself, before the server has answered.
        assertFalse(phone.findViewById(R.id.btn_code).isEnabled());
        waitFor(() -> server.captchas.containsKey("13700137000"));
        ((EditText) phone.findViewById(R.id.ed_code)).setText(server.captchas.get("13700137000"));
        phone.findViewById(R.id.btn_next).performClick();
        returnResult(info, phone);
        assertEquals("13700137000", server.users.get(0).mobile);
        // The new number shows masked the same way: 13700137000 becomes 137****7000.
        assertEquals("137****7000", text(info, R.id.tv_my_phone));
    }

    @Test
    public void failedAvatarUploadSendsNothing() throws Exception {
        MyCenterInfoAc info = openInfo();
        // The file must exist before the pick, because the upload starts when the crop result
        // arrives.
        new File(info.getFilesDir(), "avoscloud-files").createNewFile(); // the cloud's store can't be written
        // Reuses the picker-and-crop round trip from RegisterScreensTest.
        RegisterScreensTest.pickAndCrop(info, R.id.ll_head_imager);
        idle();
        assertEquals("网络异常,请重试!", latestToast());
        // After the failed upload, no /user/head request was made.
        assertTrue(server.hits.stream().noneMatch(h -> h.path.equals("/user/head")));
    }

    @Test
    public void bindingQqShowsBoundAndCancelledSignInToasts() throws Exception {
        MyCenterInfoAc info = openInfo();
        assertEquals("未绑定", text(info, R.id.tv_qq));
        // the profile asked for again on resume is answered first, so it can't overwrite the binding
        waitFor(() -> server.hits.stream().filter(h -> h.path.equals("/user/info")).count() == 2);
        // Waiting another 500 ms of wall-clock time lets the second /user/info answer be handled
        // before the QQ tap.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        info.findViewById(R.id.tv_qq).performClick();
        waitFor(() -> "已绑定".equals(text(info, R.id.tv_qq)));
        // The server records the QQ binding under the key "mobileqq".
        assertTrue(server.users.get(0).binds.containsKey("mobileqq"));

        info.findViewById(R.id.tv_wx).performClick();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The WeChat platform's private listener is read by reflection and called directly with
        // onCancel, to stand in for the user backing out of sign-in.
        Field listener = Platform.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((PlatformActionListener) listener.get(wechat)).onCancel(wechat, Platform.ACTION_USER_INFOR);
        assertEquals("取消登录", latestToast());
    }

    @Test
    public void galleryPagesSearchesAndReturnsPick() {
        // The keywords extra sets the search the gallery runs on opening.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineGalleryAc.class).putExtra("keywords", "水果");
        OnlineGalleryAc ac = Robolectric.buildActivity(OnlineGalleryAc.class, intent).setup().get();
        GridView grid = ac.findViewById(R.id.gv_img);
        // The first page of the first search holds 9 images.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        ac.findViewById(R.id.btn_next).performClick();
        // With no image picked, next shows a toast and the screen stays open.
        assertEquals("未选择图片！", latestToast());
        View pull = ac.findViewById(R.id.sv_parent);
        // Dragging up from y 400 to 50 loads the next page (9 to 12). Dragging down from 50 to 400
        // reloads the first page (back to 9).
        drag(pull, 400, 50);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        drag(pull, 50, 400);
        waitFor(() -> grid.getAdapter().getCount() == 9);
        ((EditText) ac.findViewById(R.id.ed_name)).setText("动物");
        ac.findViewById(R.id.tv_search).performClick();
        // The new keyword replaces the grid with its 5 results.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // 100 ms of main-looper time lets the grid lay out its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.getChildAt(1).performClick();
        ac.findViewById(R.id.btn_next).performClick();
        assertTrue(ac.isFinishing());
        // The picked image is returned as a full URL built on BackendServer.BASE.
        assertEquals(BackendServer.BASE + "/img/dog.png", shadowOf(ac).getResultIntent().getStringExtra("img"));
    }

    /**
     * Opens the info screen and waits until the profile has loaded, so every test starts from the
     * same shown values.
     */
    MyCenterInfoAc openInfo() {
        MyCenterInfoAc info = Robolectric.buildActivity(MyCenterInfoAc.class).setup().get();
        waitFor(() -> "小明妈妈".equals(text(info, R.id.tv_name)));
        return info;
    }

    /** Taps a row and starts the screen it asks for, as the host would. */
    static Activity openChild(Activity parent, int row) {
        parent.findViewById(row).performClick();
        // peek leaves the intent queued, so that returnResult can later take it with
        // getNextStartedActivity as the request being answered.
        Intent intent = shadowOf(parent).peekNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an AssertionError rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Waits for the child to finish and hands its result to the parent. */
    static void returnResult(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        // This pairs the child's result with the parent's still-queued intent. It therefore relies
        // on openChild having peeked rather than consumed that intent.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static String text(Activity ac, int id) {
        // The id must name a TextView or subclass; any other view makes the cast throw.
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /** A finger drag over the view, from y0 to y1 in steps, as the window delivers it. */
    static void drag(View view, float y0, float y1) {
        // All events share the down time t and are spaced 10 ms apart, ending with the up at t +
        // 120.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves at x 100 cover the distance in equal steps. From 400 to 50 each step is 35
            // px: 365, 330, and so on down to 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
