/*
 * Keeps radio buttons at any depth of its layout mutually exclusive. After inflation it walks the
 * whole subtree and gives every RadioButton the same child listener; checking one unchecks the
 * previously checked button by id and reports the new id. Buttons added after inflation are not
 * bound.
 */
package com.mimevan.babycard.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 与 RadioGroup 相同，但 RadioButton 可以嵌套在子布局里
 */
public class NestRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener listener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking the old button below fires this listener again with isChecked false, and
			// this return ends that nested call; re-checking the current button is ignored as
			// well.
			if (!isChecked || button.getId() == checkedId) {
				return;
			}
			if (checkedId != View.NO_ID) {
				((RadioButton) findViewById(checkedId)).setChecked(false);
			}
			checkedId = button.getId();
			if (listener != null) {
				listener.onCheckedChanged(NestRadioGroup.this, checkedId);
			}
		}
	};

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons(this);
	}

	private void bindButtons(View view) {
		if (view instanceof RadioButton) {
			if (((RadioButton) view).isChecked()) {
				// If several buttons start checked, the last one in the walk becomes checkedId and
				// the others stay checked until one is picked.
				checkedId = view.getId();
			}
			((RadioButton) view).setOnCheckedChangeListener(childListener);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bindButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
}
