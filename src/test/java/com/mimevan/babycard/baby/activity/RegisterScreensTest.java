/*
 * Checks registration on RegionAc and the two profile-completion screens against the in-process
 * BackendServer. Form checks run locally, and the tests prove that nothing reaches the server
 * until the input passes. The captcha countdown and SMS autofill are driven through simulated
 * looper time and a broadcast. The static helpers are shared by other tests. fill types the four
 * registration fields, and pickAndCrop fakes the photo picker and cropper round trip. perfectOne
 * and perfectTwo build the screens with the extras the previous step would pass. pdu builds raw
 * SMS bytes.
 */
package com.mimevan.babycard.baby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import backend.BackendServer;

import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registration (RegionAc, SMS code) and profile completion (PerfectInfoOneAc, PerfectInfoTwoAc). */
public class RegisterScreensTest extends AppTestBase {
    /**
     * The avatar URL the server gives a new account, also passed as the head image extra to the
     * completion screens.
     */
    static final String HEAD = BackendServer.BASE + "/img/head.png";
    BackendServer server;

    @Before
    public void server() {
        // No sign-in happens here: the completion screens take their user id from intent extras.
        server = BackendServer.get();
    }

    @Test
    public void registerValidatesInOrder() {
        RegionAc ac = Robolectric.buildActivity(RegionAc.class).setup().get();
        // Each row holds phone, password, repeat, code and the expected toast. Each row clears the
        // previous row's fault and trips the next check. This proves the order: empty fields, then
        // phone format, password match, password length of at least 6 ("abc12" is 5), then code
        // format.
        String[][] steps = {{"", "", "", "", "请输入完整信息!"}, {"1390013", "abc123", "abc123", "1234", "手机格式不正确!"},
                {"13900139000", "abc123", "abc124", "1234", "密码不一致!"}, {"13900139000", "abc12", "abc12", "1234", "密码长度至少6位!"},
                {"13900139000", "abc123", "abc123", "123", "验证码格式不正确!"}};
        for (String[] s : steps) {
            fill(ac, s[0], s[1], s[2], s[3]);
            ac.findViewById(R.id.btn_register).performClick();
            assertEquals(s[4], latestToast());
        }
        idle();
        // None of the refused attempts reached the server.
        assertTrue(server.hits.isEmpty());
    }

    @Test
    public void captchaRequestStartsCountdown() {
        RegionAc ac = Robolectric.buildActivity(RegionAc.class).setup().get();
        Button captcha = ac.findViewById(R.id.btn_captcha);
        captcha.performClick();
        // With the phone field empty, the request is refused locally.
        assertEquals("请输入手机号码!", latestToast());
        fill(ac, "13900139000", "", "", "");
        captcha.performClick();
        assertFalse(captcha.isEnabled());
        waitFor(() -> server.captchas.containsKey("13900139000"));
        idle();
        // Once the server has issued the code, the button shows the 60-second label.
        assertEquals("60秒后重发", captcha.getText().toString());
        // Sixty-one seconds of simulated main-looper time run the whole countdown, after which the
        // button is enabled and relabelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(captcha.isEnabled());
        assertEquals("获取验证码", captcha.getText().toString());
    }

    @Test
    public void smsCodeFillsCodeField() throws Exception {
        RegionAc ac = Robolectric.buildActivity(RegionAc.class).setup().get();
        String[][] smsAndCode = {{"【宝宝识字卡】您的验证码是 A3B9C7，5分钟内有效", "A3B9C7"},
                {"Your verification code is 482913", "482913"}}; // no part of a longer word is taken
        // Both messages go into the same field, so each assertion sees only the code taken from
        // its own message.
        for (String[] s : smsAndCode) {
            Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
            sms.putExtra("pdus", new Object[]{pdu(s[0])});
            // The array of PDUs under "pdus" and the "format" extra are what the platform's SMS
            // helpers read from this broadcast.
            sms.putExtra("format", "3gpp");
            RuntimeEnvironment.getApplication().sendBroadcast(sms);
            // idle delivers the broadcast to the receiver the screen registered.
            idle();
            assertEquals(s[1], ((EditText) ac.findViewById(R.id.ed_code)).getText().toString());
        }
        // Filling the code from an SMS leaves the captcha button untouched.
        assertEquals("获取验证码", ((Button) ac.findViewById(R.id.btn_captcha)).getText().toString());
    }

    @Test
    public void registerOpensPerfectInfoOne() {
        // Seeding the server's captcha for the number lets registration pass without a code
        // request.
        server.captchas.put("13900139000", "482913");
        RegionAc ac = Robolectric.buildActivity(RegionAc.class).setup().get();
        fill(ac, "13900139000", "abc123", "abc123", "482913");
        ac.findViewById(R.id.btn_register).performClick();
        waitFor(ac::isFinishing);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PerfectInfoOneAc.class.getName(), next.getComponent().getClassName());
        // The account just created is the last entry in the server's user list.
        BackendServer.User user = server.users.get(server.users.size() - 1);
        assertEquals("13900139000", user.mobile);
        // The user id is passed as a long extra; the default of -1 would show it missing.
        assertEquals((long) user.id, next.getLongExtra(PrefKeys.USER_ID, -1));
        assertEquals(HEAD, next.getStringExtra("headImage"));
        // The phone number is stored locally at registration, before the profile is completed.
        assertEquals("13900139000", PreferenceUtil.getString(PrefKeys.MOBILE, null));
    }

    @Test
    public void perfectInfoOneChecksNicknameAndPassesOn() {
        // The id given in is checked below to come out unchanged in the next screen's extras.
        PerfectInfoOneAc ac = perfectOne(7L);
        ac.findViewById(R.id.next_btn).performClick();
        // Next with an empty nickname is refused before any other check.
        assertEquals("请输入昵称!", latestToast());
        ac.findViewById(R.id.rdo_male).performClick();
        ((EditText) ac.findViewById(R.id.nickname)).setText("小明");
        ac.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(PerfectInfoTwoAc.class.getName(), next.getComponent().getClassName());
        assertEquals("男", next.getStringExtra("sex"));
        assertEquals("小明", next.getStringExtra("nickname"));
        // The head image is passed on under the new extra name "imgurl".
        assertEquals(HEAD, next.getStringExtra("imgurl"));
        assertEquals(7L, next.getLongExtra(PrefKeys.USER_ID, -1));
    }

    @Test
    public void avatarPickCropUploadUpdatesHead() throws Exception {
        PerfectInfoOneAc ac = perfectOne(1L);
        pickAndCrop(ac, R.id.headimage);
        // A loading dialog shows while the crop is uploaded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The test waits for the server's stored head to change, then idles so the screen handles
        // the answer and hides the dialog.
        waitFor(() -> server.users.get(0).headImage.endsWith("headimage"));
        idle();
        assertTrue(server.users.get(0).headImage.startsWith("file:"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedAvatarUploadHidesTheLoaderAndSendsNothing() throws Exception {
        PerfectInfoOneAc one = perfectOne(1L);
        // The file is created before the pick, so the upload started by the crop result fails.
        new File(one.getFilesDir(), "avoscloud-files").createNewFile(); // the cloud's store can't be written
        pickAndCrop(one, R.id.headimage);
        idle();
        assertEquals("网络异常,请重试!", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PerfectInfoTwoAc two = perfectTwo(1L);
        // The interests list is loaded first, so its request has been answered before the avatar
        // attempt.
        waitFor(() -> ((RecyclerView) two.findViewById(R.id.like_list)).getAdapter() != null);
        pickAndCrop(two, R.id.headimage);
        idle();
        assertEquals("网络异常,请重试!", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither screen sent /user/head after its failed upload.
        assertTrue(server.hits.stream().noneMatch(h -> h.path.equals("/user/head")));
    }

    @Test
    public void perfectInfoTwoSubmitsInterestsStoresSessionAndGoesHome() {
        PerfectInfoTwoAc ac = perfectTwo(1L);
        RecyclerView likes = ac.findViewById(R.id.like_list);
        waitFor(() -> likes.getAdapter() != null);
        // 100 ms of looper time lets the RecyclerView lay out all 6 rows before they are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(6, likes.getChildCount());
        likes.getChildAt(0).performClick();
        likes.getChildAt(2).performClick();
        likes.getChildAt(4).performClick();
        // The second tap on row 4 deselects it, leaving rows 0 and 2 picked. The server stores
        // these as interests [1, 3].
        likes.getChildAt(4).performClick();
        assertTrue(likes.getChildAt(2).isSelected());
        ac.findViewById(R.id.btn_done).performClick();
        // The home screen is started only after the server answers, hence the wait.
        waitFor(() -> shadowOf(ac).peekNextStartedActivity() != null);
        assertEquals(BabyHomeMainAc.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[1, 3]", String.valueOf(server.users.get(0).interests));
        // The session stored here is user 1's token, id, mobile, name and sex.
        assertEquals("demo-token", PreferenceUtil.getString(PrefKeys.TOKEN, null));
        assertEquals("1", PreferenceUtil.getString(PrefKeys.USER_ID, null));
        assertEquals("13800138000", PreferenceUtil.getString(PrefKeys.MOBILE, null));
        assertEquals("小明", PreferenceUtil.getString(PrefKeys.USER_NAME, null));
        assertEquals("男", PreferenceUtil.getString(PrefKeys.SEX, null));
        assertTrue(ac.isFinishing());

        // the home's default login keeps the account just stored and records this device on it
        Robolectric.buildActivity(BabyHomeMainAc.class).setup();
        // This waits for the server to record this device's id on the account.
        waitFor(() -> deviceId().equals(server.users.get(0).guid));
        // An extra second of wall-clock time lets any later login answer be handled before the
        // stored session is checked again.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("1", PreferenceUtil.getString(PrefKeys.USER_ID, null));
        assertEquals("demo-token", PreferenceUtil.getString(PrefKeys.TOKEN, null));
        assertEquals("小明", PreferenceUtil.getString(PrefKeys.USER_NAME, null));
    }

    @Test
    public void perfectInfoTwoErrorReenablesDone() {
        // No user 999 exists on the server, so the submit is refused with the not-found message.
        PerfectInfoTwoAc ac = perfectTwo(999L);
        waitFor(() -> ((RecyclerView) ac.findViewById(R.id.like_list)).getAdapter() != null);
        Button done = ac.findViewById(R.id.btn_done);
        done.performClick();
        // done stops taking clicks while the request is pending, and becomes clickable again once
        // the error arrives.
        assertFalse(done.isClickable());
        waitFor(() -> "用户不存在".equals(latestToast()));
        assertTrue(done.isClickable());
    }

    /**
     * Sets phone, password, repeat and code in that order; an empty string clears a field.
     */
    static void fill(Activity ac, String phone, String password, String again, String code) {
        int[] ids = {R.id.ed_phone, R.id.ed_password1, R.id.ed_password2, R.id.ed_code};
        String[] texts = {phone, password, again, code};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) ac.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /** Taps the head view, picks a photo in the picker it opens and hands back its crop, as those screens do. */
    static void pickAndCrop(Activity ac, int headView) throws Exception {
        // Tapping the head view starts the photo picker, and the test checks it by class name.
        ac.findViewById(headView).performClick();
        Intent picker = shadowOf(ac).getNextStartedActivity();
        assertEquals("com.lidong.photopicker.PhotoPickerActivity", picker.getComponent().getClassName());
        File photo = new File(ac.getCacheDir(), "photo.png");
        // A bundled image is copied into the cache as the picked photo. REPLACE_EXISTING lets a
        // second call in the same test reuse the path.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/img/cat.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The picker's answer is a one-item path list under "select_result".
        shadowOf(ac).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        Intent crop = shadowOf(ac).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The screen then starts the cropper with an "output" Uri. The test writes the photo
        // straight to that path in place of cropping, and returns the same Uri.
        Uri out = crop.getParcelableExtra("output");
        Files.copy(photo.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(ac).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", out));
    }

    /**
     * Extras as registration passes them: the user id as a long and the head image URL.
     */
    static PerfectInfoOneAc perfectOne(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectInfoOneAc.class)
                .putExtra(PrefKeys.USER_ID, userId).putExtra("headImage", HEAD);
        return Robolectric.buildActivity(PerfectInfoOneAc.class, intent).setup().get();
    }

    /**
     * Extras as PerfectInfoOneAc passes them: user id, image URL, sex and nickname.
     */
    static PerfectInfoTwoAc perfectTwo(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectInfoTwoAc.class)
                .putExtra(PrefKeys.USER_ID, userId).putExtra("imgurl", HEAD).putExtra("sex", "男").putExtra("nickname", "小明");
        return Robolectric.buildActivity(PerfectInfoTwoAc.class, intent).setup().get();
    }

    /** An SMS-DELIVER PDU from 10690000000 with a UCS-2 body. */
    static byte[] pdu(String body) throws Exception {
        // The body is encoded in UTF-16BE, two bytes per character here. "Your verification code
        // is 482913" is 32 characters, so it takes 64 bytes.
        byte[] ud = body.getBytes("UTF-16BE");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fixed header whose last byte is the body's length in bytes.
        out.write(new byte[]{0x00, 0x04, 0x0B, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, (byte) 0xF0,
                0x00, 0x08, 0x42, 0x10, 0x21, 0x01, 0x00, 0x00, 0x00, (byte) ud.length});
        // The body follows the header directly.
        out.write(ud);
        return out.toByteArray();
    }
}
