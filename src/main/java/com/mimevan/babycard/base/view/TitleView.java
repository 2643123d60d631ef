/*
 * A horizontal bar of three text views built in code: a left button, a title that takes all spare
 * width, and a right button. The buttons start invisible and become visible once set, each with
 * optional text, a left-side icon and a click listener.
 */
package com.mimevan.babycard.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.babycard.R;

/**
 * 标题栏：左按钮、标题、右按钮
 */
public class TitleView extends LinearLayout {

	private TextView leftButton;
	private TextView titleText;
	private TextView rightButton;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.color.ht_top);
		// Weight 0 gives a wrap-content side button; weight 1 gives the title zero base width so
		// it fills whatever the two buttons leave.
		leftButton = addButton(0);
		titleText = addButton(1);
		rightButton = addButton(0);
		// INVISIBLE rather than GONE keeps each empty button's padding width, so the title stays
		// centred between them.
		leftButton.setVisibility(INVISIBLE);
		rightButton.setVisibility(INVISIBLE);
	}

	private TextView addButton(float weight) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		// The one-argument setTextSize takes sp: the title gets 18 sp and the buttons 15 sp.
		view.setTextSize(weight > 0 ? 18 : 15);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/** listener 为空时点击关闭当前 Activity */
	public void setLeftButton(String text, int resId, OnClickListener listener) {
		setButton(leftButton, text, resId, listener != null ? listener : new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setRightButton(String text, OnClickListener listener) {
		setButton(rightButton, text, 0, listener);
	}

	public void setRightButton(String text, int resId, OnClickListener listener) {
		setButton(rightButton, text, resId, listener);
	}

	public View getRightButton(int index) {
		return rightButton;
	}

	private void setButton(TextView button, String text, int resId, OnClickListener listener) {
		button.setText(text);
		// A resId of 0 sets no icon, so text-only buttons pass 0.
		button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		button.setOnClickListener(listener);
		button.setVisibility(VISIBLE);
	}
}
