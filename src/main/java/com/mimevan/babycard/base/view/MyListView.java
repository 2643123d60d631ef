/*
 * Overrides only the height spec handed to ListView's own measuring.
 */
package com.mimevan.babycard.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 测量出全部行高度的 ListView（放在 ScrollView 里使用）
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two, the size fits beside a measure spec's mode bits, and AT_MOST lets
		// every row count toward the height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
