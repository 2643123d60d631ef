/*
 * Hosts three fragment pages in a ViewPager and switches between them from a bottom RadioGroup.
 * The first page is a TabFragment and the other two are ScrollTestFragment instances, each given a
 * "title" argument that currentTitle follows when a tab picks that page. Tab checks call
 * setCurrentItem, and the page change listener records the page shown, so both tapping and swiping
 * update currentFragment. Back presses are throttled, so the first one only shows a hint.
 */
package com.mimevan.babycard.commBiz.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.util.ListUtil;
import com.mimevan.babycard.base.util.Logger;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-tab home screen with three pages. The view fields are bound in initLayout, the pages are
 * built in initObjects and the listeners are attached in initContent. Each step dereferences fields
 * set by the one before it.
 */
public class HomeMainAc extends BaseAc implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    private TabFragment firstFragment;
    private ScrollTestFragment secondFragment;
    private ScrollTestFragment thirdFragment;
    private RadioGroup radioGroup;
    private RadioButton checkedRadioButton;
    /**
     * Set only by the page change listener in initContent.
     */
    private Fragment currentFragment;
    /**
     * Starts as the title given to page 0, which is the page the pager shows first.
     */
    private String currentTitle = "test1";
    /**
     * Milliseconds a second back press may follow the hint and still pass through to the default
     * handling.
     */
    private long backPressInterval = 2000;
    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show it, because the current clock is far above 2000.
     */
    private long lastBackPressTime = 0;

    @Override
    public void initViews() {
    }

    @Override
    protected void initLayout() {
        // viewPager and radioGroup are bound here. initObjects and initContent use them, so they
        // must run after this.
        setContentView(R.layout.ac_bottom_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager_container);
        radioGroup = (RadioGroup) findViewById(R.id.container_rg);
    }

    @Override
    public void initObjects() {
        firstFragment = new TabFragment();
        secondFragment = new ScrollTestFragment();
        thirdFragment = new ScrollTestFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", "test1");
        firstFragment.setArguments(bundle);
        bundle = new Bundle();
        bundle.putString("title", "test2");
        secondFragment.setArguments(bundle);
        bundle = new Bundle();
        bundle.putString("title", "test3");
        thirdFragment.setArguments(bundle);

        // The list index is the page position that onCheckedChanged passes to setCurrentItem.
        fragments = new ArrayList<BaseFragment>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 is at least the distance to either of the other two pages, so all three
        // fragments stay alive and are not rebuilt when the user jumps between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initContent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentFragment in step with swipes as well as tab taps. getItem(position)
                // returns the list entry, not a new instance.
                currentFragment = pagerAdapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        radioGroup.setOnCheckedChangeListener(this);
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragment) {
            super(fm);
            this.fragments = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the stored instance for positions 0 to getCount() - 1. A position outside
            // that range makes List.get throw IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return ListUtil.isNotEmpty(fragments) ? fragments.size() : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answers POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages
            // already created instead of rebuilding them.
            return super.getItemPosition(object);
        }
    }

    @Override
    public void onResponse(int requestId, Object response) {
        super.onResponse(requestId, response);
    }

    @Override
    public void handleError(int requestId, HttpErrorInfo error) {
        super.handleError(requestId, error);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error(this.getClass().getName() + "onActivityResult " + resultCode);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.error(this.getClass().getName() + "onCheckedChanged ");
        // Only rd1 and rd2 are matched, moving to pages 0 and 1 with no scroll animation (false).
        // Any other id changes nothing.
        switch (checkedId) {
            case R.id.rd1:
                checkedRadioButton = (RadioButton) findViewById(checkedId);
                viewPager.setCurrentItem(0, false);
                currentTitle = "test1";
                break;
            case R.id.rd2:
                checkedRadioButton = (RadioButton) findViewById(checkedId);
                viewPager.setCurrentItem(1, false);
                currentTitle = "test2";
                break;
            default:
                break;
        }
    }

    // The first back press only shows a hint; a second one within the interval goes to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // Example with the 2000 ms interval: a press at 10000 with the last hint at 7000
            // differs by 3000, so the hint shows and the time becomes 10000. A press at 11500 then
            // differs by 1500, so res stays false.
            if (currentTime - lastBackPressTime >= backPressInterval) {
                showToast("再按一次退出");
                lastBackPressTime = currentTime;
                res = true;
            }
        }
        // A consumed press returns true. Key-up events, other keys and a second press within the
        // interval all reach super.onKeyDown.
        return res ? true : super.onKeyDown(keyCode, event);
    }

}
