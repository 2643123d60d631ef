/*
 * Robolectric tests of the three tabs of the home activity: home (rd1), catalogue (rd2) and my
 * courses (rd3). Each test first prepares data: Realm rows through store, extra backend courses,
 * or the config and preference flags. It then calls launch, switches tabs with tab and works the
 * list rows, icons, popups or pull gestures. Each test ends by checking Realm counts, preferences,
 * started intents, and the backend's course list and request hits. The static helpers store,
 * popup, list, text, pull, resId and serverCourse are package-visible, and CourseScreensTest uses
 * store and popup.
 */
package com.mimevan.babycard.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.avos.avoscloud.AVAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.AddCourseAc;
import com.mimevan.babycard.baby.activity.BabyHomeMainAc;
import com.mimevan.babycard.baby.activity.CardDetailAc;
import com.mimevan.babycard.baby.activity.CourseCardListAc;
import com.mimevan.babycard.baby.course.AllCourseFragment;
import com.mimevan.babycard.baby.course.CustomCourseFragment;
import com.mimevan.babycard.baby.course.HomeFragment;
import com.mimevan.babycard.baby.entity.CardDto;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.mimevan.babycard.base.view.MyWebview;
import com.mimevan.babycard.base.view.TitleView;

import io.realm.Realm;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home, catalogue and my-courses tabs of BabyHomeMainAc, on the backend's seed (catalogue 1-3, device course 4). */
public class CourseTabsTest extends AppTestBase {
    /**
     * Set only by launch, so tab and tapRow throw a NullPointerException if launch has not run
     * first.
     */
    private BabyHomeMainAc home;

    /**
     * Writes one course and its cards in a single transaction. Card i gets the id id * 100 + i,
     * the content "字" + i and the courseId id. For example, store(12, true, false, 1000, 2) writes
     * course "课12", created at 1000 ms, with cards 1200 "字0" and 1201 "字1". The ids stay unique
     * only while cards is below 100.
     */
    static void store(long id, boolean show, boolean finished, long time, int cards) {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();
        CourseDto c = r.copyToRealm(new CourseDto(id, "课" + id, 1, 1, null, show, finished));
        // The creation time is set on the managed copy that copyToRealm returned, inside the open
        // transaction.
        c.setCreateTime(new Date(time));
        for (int i = 0; i < cards; i++) {
            r.copyToRealm(new CardDto(id * 100 + i, "字" + i, id, null, new Date(), 1));
        }
        r.commitTransaction();
        r.close();
    }

    static long count(Class<? extends io.realm.RealmObject> type, String field, long id) {
        // Counts the rows of the given type whose field equals id. Tests use it with "id" for
        // courses and with "courseId" for cards.
        return Realm.getDefaultInstance().where(type).equalTo(field, id).findAll().size();
    }

    /** Starts the home on this device, which owns the seed's custom courses. */
    private void launch(boolean defaultsShown) {
        // The seed's custom courses carry the guid "demo-guid". Rewriting them to this device's id
        // before the home is built makes them appear under my courses. A course a test adds with
        // that guid before launch is claimed the same way.
        for (BackendServer.Course c : BackendServer.get().courses) {
            if ("demo-guid".equals(c.guid)) {
                c.guid = deviceId();
            }
        }
        // commit() writes at once, so the flag is in place before setup reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("myCardShow", defaultsShown).commit();
        home = Robolectric.buildActivity(BabyHomeMainAc.class).setup().get();
        idle();
    }

    private <T extends Fragment> T tab(int id, Class<T> type) {
        // After the click, the pending work is run so the fragment change has happened before the
        // fragments are scanned.
        home.findViewById(id).performClick();
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Hidden fragments of the right type are skipped, so only the one on screen is
            // returned.
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        // A tab that shows no visible fragment of the expected type fails the test here.
        throw new AssertionError(type + " not shown");
    }

    static ListView list(Fragment f) {
        // All three tabs put their list under the same id, mlv_list.
        return (ListView) f.getView().findViewById(R.id.mlv_list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent tapRow(ListView l, int i) {
        // Uses getChildAt(i) as the row at position i. This holds only while the list is not
        // scrolled, which is true in every test here.
        l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
        idle();
        // Gives null when the tap started no activity, and tests assert exactly that for taps that
        // must not open anything.
        return shadowOf(home).getNextStartedActivity();
    }

    static View popup(int id) {
        // Robolectric's application shadow gives the most recent popup window. It must still be
        // showing before a button in it is looked up.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView().findViewById(id);
    }

    /** A finger drag on the pull-to-refresh view, from the top (down) or, scrolled to the end, from the bottom. */
    static void pull(PullToRefreshScrollView v, boolean down) {
        // Scrolls to the top for a downward pull, or, with 100000 clamped to the end, to the
        // bottom for an upward one, so the pull starts at the right edge.
        v.getRefreshableView().scrollTo(0, down ? 0 : 100000);
        // d is the direction: +1 moves the finger down the screen and -1 moves it up.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For a view 800 px high, with y = 400, an upward pull (d = -1) gives 400, 370, 360, -200
        // and -200: a press, three moves and a release at the last point.
        float[] ys = {y, y + d * 30, y + d * 40, y + d * 600, y + d * 600};
        for (int i = 0; i < acts.length; i++) {
            // Event times are 20 ms apart, all starting from the same down time t.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, acts[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            // The event is recycled once dispatched, because it came from obtain.
            e.recycle();
        }
        idle();
    }

    static int resId(View image) {
        // Compares by the drawable's source resource id from its shadow, so tests can tell
        // R.drawable.download from R.drawable.card_del.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static BackendServer.Course serverCourse(long id) {
        for (BackendServer.Course c : BackendServer.get().courses) {
            if (c.id == id) {
                return c;
            }
        }
        // Null means the backend holds no course with that id, which is what the server-side
        // delete check asserts.
        return null;
    }

    @Test
    public void homeListsStoredCoursesUnfinishedFirstThenNewest() {
        // Course 11 is finished and created at 3000, 12 is unfinished at 1000 with two cards, 13
        // is unfinished at 2000 with no cards, and 14 is not shown. The expected rows are
        // therefore 13, 12 and then 11: unfinished first, newest first within each group, and 14
        // left out.
        store(11, true, true, 3000, 1);
        store(12, true, false, 1000, 2);
        store(13, true, false, 2000, 0);
        store(14, false, false, 4000, 1);
        launch(true);
        ListView l = list(tab(R.id.rd1, HomeFragment.class));
        assertEquals(3, l.getCount());
        assertEquals("课13", text(l.getChildAt(0), R.id.name));
        assertEquals("课12", text(l.getChildAt(1), R.id.name));
        // The card count label reads "2张卡片" for course 12's two cards.
        assertEquals("2张卡片", text(l.getChildAt(1), R.id.num));
        assertEquals("课11", text(l.getChildAt(2), R.id.name));
    }

    @Test
    public void homeFirstRunDownloadsTheDefaultCourses() {
        // The config value "2" must reach the backend as size=2 in the /course/list request
        // asserted below.
        AVAnalytics.setConfigParam("show_default_count", "2");
        store(1, false, true, 3000, 0); // already on the phone (not on the home list), finished
        launch(false);
        ListView l = list(tab(R.id.rd1, HomeFragment.class));
        // Waits until both default courses are listed and course 2's five cards are stored. Course
        // 1 gets its four cards too.
        waitFor(() -> l.getCount() == 2 && count(CardDto.class, "courseId", 2) == 5);
        assertEquals(4, count(CardDto.class, "courseId", 1));
        CourseDto again = Realm.getDefaultInstance().where(CourseDto.class).equalTo("id", 1L).findFirst();
        // Downloading course 1 again keeps its local creation time of 3000 and its finished flag.
        assertEquals(3000, again.getCreateTime().getTime());
        assertTrue(again.isfinish());
        assertTrue(BackendServer.get().hits.stream().anyMatch(h -> h.path.equals("/course/list") && h.query.contains("size=2")));
        // launch(false) wrote false, so the first run itself must turn the flag to true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("myCardShow", false));
    }

    @Test
    public void homeRowWithCardsOpensCardDetail() {
        // Course 22 is newer (2000) and so takes row 0. It has no cards, and course 21 with two
        // cards takes row 1.
        store(21, true, false, 1000, 2);
        store(22, true, false, 2000, 0);
        launch(true);
        ListView l = list(tab(R.id.rd1, HomeFragment.class));
        // A row whose course has no cards starts nothing.
        assertNull(tapRow(l, 0));
        Intent i = tapRow(l, 1);
        assertEquals(CardDetailAc.class.getName(), i.getComponent().getClassName());
        assertEquals(21, i.getLongExtra("id", 0));
        // The size extra carries the course's card count.
        assertEquals(2, i.getIntExtra("size", 0));
    }

    @Test
    public void cataloguePagesByPulling() {
        // Nine courses, 31 to 39, join the seed's three, giving 12 in the catalogue. The first
        // page shows 10, a pull at the bottom adds the remaining 2, and a pull from the top resets
        // the list to the first page.
        for (long id = 31; id < 40; id++) {
            BackendServer.Course c = new BackendServer.Course();
            c.id = id;
            c.name = "目录" + id;
            BackendServer.get().courses.add(c);
        }
        launch(true);
        AllCourseFragment f = tab(R.id.rd2, AllCourseFragment.class);
        ListView l = list(f);
        waitFor(() -> l.getCount() == 10);
        PullToRefreshScrollView sv = (PullToRefreshScrollView) f.getView().findViewById(R.id.sv_parent);
        pull(sv, false);
        waitFor(() -> l.getCount() == 12);
        // Row 11 is built through the adapter because it may lie off screen and have no child
        // view. "目录39" shows that the added courses come last.
        assertEquals("目录39", text(l.getAdapter().getView(11, null, l), R.id.name));
        pull(sv, true);
        waitFor(() -> l.getCount() == 10);
    }

    @Test
    public void catalogueRowDownloadsThenOpensCardDetail() {
        launch(true);
        ListView l = list(tab(R.id.rd2, AllCourseFragment.class));
        waitFor(() -> l.getCount() == 3);
        // Course 2 is not on the phone, so its row offers the download icon.
        assertEquals(R.drawable.download, resId(l.getChildAt(1).findViewById(R.id.img_download)));
        // The first tap on a course that is not downloaded starts the download and opens nothing.
        assertNull(tapRow(l, 1));
        waitFor(() -> count(CardDto.class, "courseId", 2) == 5);
        idle();
        assertEquals(1, count(CourseDto.class, "id", 2));
        // Once the course is downloaded, the same icon turns into the remove icon.
        assertEquals(R.drawable.card_del, resId(l.getChildAt(1).findViewById(R.id.img_download)));
        Intent i = tapRow(l, 1);
        assertEquals(CardDetailAc.class.getName(), i.getComponent().getClassName());
        // The opened detail gets the five downloaded cards as its size.
        assertEquals(5, i.getIntExtra("size", 0));
    }

    @Test
    public void catalogueRemoveIconDeletesTheLocalCopyAfterConfirming() {
        // Course 1 is already stored, so row 0 shows the remove icon.
        store(1, true, false, 1000, 2);
        launch(true);
        ListView l = list(tab(R.id.rd2, AllCourseFragment.class));
        waitFor(() -> l.getCount() == 3);
        l.getChildAt(0).findViewById(R.id.img_download).performClick();
        // btn_one dismisses the confirm popup, and the course is kept.
        popup(R.id.btn_one).performClick();
        assertEquals(1, count(CourseDto.class, "id", 1));
        l.getChildAt(0).findViewById(R.id.img_download).performClick();
        // btn_two confirms, and the course and its cards leave Realm.
        popup(R.id.btn_two).performClick();
        idle();
        assertEquals(0, count(CourseDto.class, "id", 1));
        assertEquals(0, count(CardDto.class, "courseId", 1));
        assertEquals(R.drawable.download, resId(l.getChildAt(0).findViewById(R.id.img_download)));
        // Removing from the catalogue is local only, and the backend still lists course 1.
        assertTrue(serverCourse(1) != null);
    }

    @Test
    public void myCoursesListStoresSilentlyAndOpensCardList() {
        launch(true);
        ListView l = list(tab(R.id.rd3, CustomCourseFragment.class));
        // Seed course 4 has three cards, and they are stored while the tab loads, with no tap from
        // the user.
        waitFor(() -> l.getCount() == 1 && count(CardDto.class, "courseId", 4) == 3);
        Intent i = tapRow(l, 0);
        assertEquals(CourseCardListAc.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getLongExtra("id", 0));
        // "我的家" is the seed course's name.
        assertEquals("我的家", i.getStringExtra("name"));
        assertFalse(i.getBooleanExtra("isShare", true));
    }

    @Test
    public void myCoursesLongPressDeletesOnServerAndLocally() {
        launch(true);
        ListView l = list(tab(R.id.rd3, CustomCourseFragment.class));
        waitFor(() -> l.getCount() == 1 && count(CardDto.class, "courseId", 4) == 3);
        // Calls the long-click listener directly instead of simulating a long press.
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, l.getItemIdAtPosition(0));
        popup(R.id.btn_two).performClick();
        waitFor(() -> l.getCount() == 0);
        idle();
        // the emptied list hints once how to add a course
        assertTrue(((TextView) popup(R.id.tv_body)).getText().toString().startsWith("您还没有添加自定义课程"));
        // The preference flag asserted here must be true once the hint has shown.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("myCardShowCouse", false));
        // Deleting from my courses removes course 4 on the backend as well as its course and card
        // rows in Realm.
        assertNull(serverCourse(4));
        assertEquals(0, count(CourseDto.class, "id", 4));
        assertEquals(0, count(CardDto.class, "courseId", 4));
    }

    @Test
    public void myCoursesShareOrHintWithoutCards() {
        // Course 41 has no cards, and its "demo-guid" guid lets launch claim it for this device.
        BackendServer.Course empty = new BackendServer.Course();
        empty.id = 41L;
        empty.name = "空课";
        empty.guid = "demo-guid";
        BackendServer.get().courses.add(empty);
        launch(true);
        // The tab is opened only once a token has been saved in preferences.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(home).getString("token", null) != null);
        ListView l = list(tab(R.id.rd3, CustomCourseFragment.class));
        waitFor(() -> l.getCount() == 2);
        // Sharing the card-less course at row 1 shows only a hint. btn_two closes it.
        l.getChildAt(1).findViewById(R.id.tv_share).performClick();
        assertTrue(((TextView) popup(R.id.tv_body)).getText().toString().startsWith("该课程下没有卡片"));
        popup(R.id.btn_two).performClick();
        // Sharing course 4 must set isShare to 1 on the backend and then change the row's label to
        // "已共享".
        l.getChildAt(0).findViewById(R.id.tv_share).performClick();
        waitFor(() -> serverCourse(4).isShare == 1);
        waitFor(() -> "已共享".equals(text(l.getChildAt(0), R.id.tv_share)));
        // an unshared course's row view, reused for the shared course, offers no share
        View reused = l.getAdapter().getView(0, l.getChildAt(1), l);
        // performClick returns false when no click listener is set, so the reused view must not
        // keep the old row's listener.
        assertFalse(reused.findViewById(R.id.tv_share).performClick());
    }

    @Test
    public void myCoursesAddRowAndHelpButtonOpenTheirScreens() throws Exception {
        launch(true);
        CustomCourseFragment f = tab(R.id.rd3, CustomCourseFragment.class);
        // The add row opens the add-course screen.
        f.getView().findViewById(R.id.ll_add).performClick();
        assertEquals(AddCourseAc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((TitleView) ((ViewGroup) f.getView()).getChildAt(0)).getRightButton(0).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals("帮助", i.getStringExtra("title"));
        // Builds the web view screen from the help intent to see which URL it loads.
        MyWebview web = Robolectric.buildActivity(MyWebview.class, i).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(BackendServer.BASE + "/files/help.html", url);
        // Fetches the page from the test backend. The "\\A" delimiter makes next() return the
        // whole body, and try-with-resources closes the stream.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("自定义课程"));
        }
    }
}
