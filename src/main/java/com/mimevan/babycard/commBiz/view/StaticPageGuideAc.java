/*
 * Shows a swipeable introduction: one full-page background View per entry in guideImages, then an
 * inflated start page whose go_main button leaves the guide. initLayout binds the pager and
 * indicator and builds the images and the start page. initObjects then fills the page list and
 * attaches the adapter and indicator. Both the button and the back key open BabyHomeMainAc and
 * finish this screen.
 */
package com.mimevan.babycard.commBiz.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.BabyHomeMainAc;
import com.mimevan.babycard.base.view.BaseAc;
import com.mimevan.babycard.base.view.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 静态页面导航页
 */

public class StaticPageGuideAc extends BaseAc implements View.OnClickListener {

    private int[] guideImages;
    private List<View> guideViews;
    private ViewPager viewPager;
    private CircleIndicator indicator;

    private View guideView;

    @Override
    public void initViews() {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_view_pager);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Must run before initObjects, because populateViews reads guideImages and guideView.
        initGuide();
    }

    @Override
    public void initObjects() {
        populateViews();
    }

    @Override
    public void initContent() {
    }

    private void initGuide() {
        // The array length sets the page count. These two entries give pages 0 and 1, and the
        // start page becomes page 2.
        guideImages = new int[]{R.drawable.bg_welcome_ppuc, R.drawable.bg_welcome_ppuc};
        guideView = LayoutInflater.from(this).inflate(R.layout.unlogin_start_view, null);
        ((Button) guideView.findViewById(R.id.go_main)).setOnClickListener(this);
    }

    // One page per guide image, followed by the start page.
    private void populateViews() {
        guideViews = new ArrayList<>();
        // The loop runs length + 1 times, and only the last index, equal to guideImages.length,
        // takes the start page.
        for (int i = 0; i < guideImages.length + 1; i++) {
            if (i == guideImages.length) {
                guideViews.add(guideView);
            } else {
                View view = new View(this);
                view.setBackgroundResource(guideImages[i]);
                guideViews.add(view);
            }
        }
        // The adapter is set only after guideViews is filled, because getCount() reads guideViews.size().
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }


    /**
     * Created during construction, before initLayout. guideViews is read only when the pager calls
     * these methods after setAdapter.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page View is kept in guideViews and reused, so it is added here and removed in
            // destroyItem. The View itself is the key that isViewFromObject compares by identity.
            container.addView(guideViews.get(position));
            return guideViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching is required before the same View can be added again, since addView throws
            // for a View that already has a parent.
            container.removeView(guideViews.get(position));

        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "title";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat while the key is held. Back, like the start
        // button, goes to BabyHomeMainAc.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openPage(BabyHomeMainAc.class);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View v) {
        // Only go_main is handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.go_main:
                openPage(BabyHomeMainAc.class);
                finish();
                break;
        }
    }


}
