/*
 * Draws one dot per ViewPager page and repaints them on every page change; the pager's adapter
 * must be set before setViewPager, which reads its page count.
 */
package com.mimevan.babycard.base.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的圆点指示器：每页一个圆点，当前页的圆点为白色
 */
public class CircleIndicator extends LinearLayout {

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager viewPager) {
		removeAllViews();
		// Dots are 8 dp; at density 2.0 that is 16 px wide with 8 px margins on each side, so
		// neighbouring dots are 16 px apart.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
		select(viewPager.getCurrentItem());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// 0xFFFFFFFF is opaque white and 0x80FFFFFF the same white at about half alpha; every
			// dot is repainted, so the previous page's dot loses its highlight.
			dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			getChildAt(i).setBackground(dot);
			getChildAt(i).setSelected(i == position);
		}
	}
}
