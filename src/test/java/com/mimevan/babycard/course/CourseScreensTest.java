/*
 * Robolectric tests of the three screens that are opened by intent: adding a course, listing a
 * course's cards and stepping through one card at a time. Every test first writes its course and
 * cards into the default Realm with CourseTabsTest.store. It then launches the screen through open
 * or start and clicks views. Each test ends by checking toasts, the next started intent, Realm
 * rows, the backend's course list, or the last values left in the static fields of the
 * SpeechSynthesizer and OnekeyShare classes. The confirm popups are reached through
 * CourseTabsTest.popup, which reads the latest popup window.
 */
package com.mimevan.babycard.course;

import static com.mimevan.babycard.course.CourseTabsTest.popup;
import static com.mimevan.babycard.course.CourseTabsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.AddCourseAc;
import com.mimevan.babycard.baby.activity.CardDetailAc;
import com.mimevan.babycard.baby.activity.CourseCardListAc;
import com.mimevan.babycard.baby.entity.CardEntity;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.unisound.client.SpeechSynthesizer;

import io.realm.Realm;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens started by intent: AddCourseAc, CourseCardListAc and CardDetailAc. */
public class CourseScreensTest extends AppTestBase {

    /**
     * Returns the activity itself, for tests that only click and read views.
     */
    private static <T extends Activity> T start(Class<T> type, long id, int size) {
        return open(type, id, size).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the later lifecycle
     * steps itself, as the speech-engine release test does.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, long id, int size) {
        // The name extra repeats store's naming ("课" + id), so id 61 gives "课61", the same name
        // the stored course has.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("size", size)
                .putExtra("name", "课" + id).putExtra("isShare", false);
        // setup() takes the activity through create, start and resume before any view is read.
        return Robolectric.buildActivity(type, i).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addCourseNeedsANameThenStoresItAndOpensItsCardList() {
        AddCourseAc a = Robolectric.buildActivity(AddCourseAc.class).setup().get();
        // The name field is still empty, so this click must stop at the toast and not move on.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入课程名", latestToast());
        ((EditText) a.findViewById(R.id.ed_name)).setText("颜色");
        a.findViewById(R.id.btn_next).performClick();
        // The second click must finish the screen, and only then is the next started intent read.
        waitFor(a::isFinishing);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseCardListAc.class.getName(), i.getComponent().getClassName());
        assertEquals("颜色", i.getStringExtra("name"));
        assertFalse(i.getBooleanExtra("isShare", true));
        // The course is looked up by the id the intent carries, which proves that the intent and
        // the stored row agree.
        CourseDto stored = Realm.getDefaultInstance().where(CourseDto.class).equalTo("id", i.getLongExtra("id", 0)).findFirst();
        assertEquals("颜色", stored.getName());
        // The newest course on the backend must carry this device's id as its guid.
        assertEquals(deviceId(), BackendServer.get().courses.get(BackendServer.get().courses.size() - 1).guid);
    }

    @Test
    public void courseCardListShowsTheCoursesStoredCards() {
        // Course 51 gets cards "字0" and "字1" (ids 5100 and 5101), and course 52 gets one card. The
        // list for 51 must show only its own two cards.
        store(51, true, false, 1000, 2);
        store(52, true, false, 1000, 1);
        ListView l = (ListView) start(CourseCardListAc.class, 51, 0).findViewById(R.id.lv_cards);
        assertEquals(2, l.getCount());
        // Store names card i "字" + i, so the row at position 1 must be the second card.
        assertEquals("字1", ((CardEntity) l.getItemAtPosition(1)).getContent());
    }

    @Test
    public void cardDetailMovesByButtonsOffersReviewOrTestAndMarksTheCourseFinished() {
        // Course 61 gets cards "字0" to "字2". The size extra of 3 is what the "1/3" counter divides
        // by.
        store(61, true, false, 1000, 3);
        CardDetailAc a = start(CardDetailAc.class, 61, 3);
        assertEquals("1/3", text(a, R.id.tv_num));
        // Opening the screen speaks the first card's word.
        assertEquals("字0", SpeechSynthesizer.lastText);
        // "字0" has two characters, and each one gets its own child view.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_word)).getChildCount());
        // Going back from the first card only shows a toast, and the counter stays at 1/3.
        a.findViewById(R.id.btn_last).performClick();
        assertEquals("第一个！", latestToast());
        a.findViewById(R.id.btn_next).performClick();
        // Two steps forward reach the last card, and reaching it must already mark course 61
        // finished in Realm.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("3/3", text(a, R.id.tv_num));
        assertTrue(Realm.getDefaultInstance().where(CourseDto.class).equalTo("id", 61L).findFirst().isfinish());
        a.findViewById(R.id.btn_last).performClick();
        assertEquals("2/3", text(a, R.id.tv_num));
        a.findViewById(R.id.btn_next).performClick();
        // This next comes when the counter already reads 3/3, so it must open the popup instead of
        // moving on.
        a.findViewById(R.id.btn_next).performClick();
        // btn_two starts again at 1/3. The last spoken text stays "字2" from reaching the third
        // card, so this restart does not speak the first card.
        popup(R.id.btn_two).performClick();
        assertEquals("1/3", text(a, R.id.tv_num));
        assertEquals("字2", SpeechSynthesizer.lastText);
    }

    @Test
    public void closingCardDetailReleasesItsSpeechEngine() throws Exception {
        store(81, true, false, 1000, 1);
        ActivityController<CardDetailAc> c = open(CardDetailAc.class, 81, 1);
        // Reads the private ttsEngine field by reflection. Renaming that field makes this test
        // fail with NoSuchFieldException.
        Field tts = CardDetailAc.class.getDeclaredField("ttsEngine");
        tts.setAccessible(true);
        SpeechSynthesizer engine = (SpeechSynthesizer) tts.get(c.get());
        // Takes the screen through pause, stop and destroy, in the same order as a real close.
        c.pause().stop().destroy();
        // Speaking through the old engine after destroy must leave the last text at "字0", the word
        // spoken on opening.
        engine.playText("再见");
        assertEquals("字0", SpeechSynthesizer.lastText);
    }

    @Test
    public void cardDetailSpeaksATappedCharacterAndSharesTheScreenWithTheQrCode() {
        store(71, true, false, 1000, 1);
        CardDetailAc a = start(CardDetailAc.class, 71, 1);
        ((ViewGroup) a.findViewById(R.id.ll_word)).getChildAt(1).performClick();
        assertEquals("0", text(a, R.id.tv_zoom));
        assertEquals("0", SpeechSynthesizer.lastText);
        // Sharing must first show the QR image inside the screen, before any platform is chosen.
        a.findViewById(R.id.btn_share).performClick();
        ImageView qr = a.findViewById(R.id.img_qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // the served QR picture (100 px wide), not the bundled fallback
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 100);
        // Choosing WeChat must hand the whole ll_parent view, with the QR visible, to OnekeyShare
        // under Wechat.NAME.
        popup(R.id.btn_wx).performClick();
        assertEquals(Wechat.NAME, OnekeyShare.lastShare.platform);
        assertSame(a.findViewById(R.id.ll_parent), OnekeyShare.lastShare.viewToShare);
        // After the pending work runs, the QR is hidden again, so it appears only while sharing.
        idle();
        assertEquals(View.GONE, qr.getVisibility());
    }
}
