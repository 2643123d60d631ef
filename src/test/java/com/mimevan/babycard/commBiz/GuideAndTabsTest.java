/*
 * Checks the guide pager StaticPageGuideAc and the tab demo HomeMainAc. The guide has three pages
 * with one indicator dot each, and both its start button and the back key open BabyHomeMainAc and
 * finish the guide. The tab screen keeps its radio buttons and ViewPager in step both ways,
 * records the page showing in a private currentFragment field read here by reflection, and
 * finishes only on a second back press.
 */
package com.mimevan.babycard.commBiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mimevan.babycard.AppSession;
import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.BabyHomeMainAc;
import com.mimevan.babycard.base.view.CircleIndicator;
import com.mimevan.babycard.commBiz.view.HomeMainAc;
import com.mimevan.babycard.commBiz.view.StaticPageGuideAc;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guide pager and the tab demo screen. */
public class GuideAndTabsTest extends AppTestBase {

    @Test
    public void guidePagesStartButtonAndBackOpenHome() {
        StaticPageGuideAc guide = Robolectric.buildActivity(StaticPageGuideAc.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) guide.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        pager.setCurrentItem(2);
        // The page-change callback that selects the dot runs on the looper, so the indicator is
        // checked after idling.
        idle();
        assertTrue(indicator.getChildAt(2).isSelected());
        guide.findViewById(R.id.go_main).performClick();
        assertEquals(BabyHomeMainAc.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        guide = Robolectric.buildActivity(StaticPageGuideAc.class).setup().get();
        // Back on the guide acts like the start button rather than just closing it.
        AppSession.pressBack(guide);
        assertEquals(BabyHomeMainAc.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabDemoPagesTabsRequestAndBack() throws Exception {
        HomeMainAc tabs = Robolectric.buildActivity(HomeMainAc.class).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager_container);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        // Clicking the second radio button moves the pager to index 1.
        tabs.findViewById(R.id.rd2).performClick();
        assertEquals(1, pager.getCurrentItem());
        // getItem returns the fragment the pager shows, so its view holds the page content.
        final View page = adapter.getItem(1).getView();
        assertEquals("test2", ((TextView) page.findViewById(R.id.fm_test)).getText().toString());
        // The scroll view only becomes visible once the page's request has finished.
        waitFor(() -> page.findViewById(R.id.sv_parent).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.rd1).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Going the other way, a page change made through the pager must update the tracked
        // fragment.
        pager.setCurrentItem(2);
        Field current = HomeMainAc.class.getDeclaredField("currentFragment");
        current.setAccessible(true);
        // assertSame relies on getItem handing back the same instance on each call.
        assertSame(adapter.getItem(2), current.get(tabs));

        AppSession.pressBack(tabs);
        // The first back press only warns with a toast; the screen stays open.
        assertEquals("再按一次退出", latestToast());
        assertFalse(tabs.isFinishing());
        AppSession.pressBack(tabs);
        assertTrue(tabs.isFinishing());
    }
}
