/*
 * BaseFragment whose body is a centred text view with the "title" argument; the arguments must be
 * set before the view is built, and its name is the full class name.
 */
package com.mimevan.babycard.commBiz.view;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mimevan.babycard.base.view.BaseFragment;

/**
 * HomeMainAc 的第一页：显示参数 "title"
 */
public class TabFragment extends BaseFragment {

    @Override
    protected View createView() {
        TextView titleText = new TextView(getActivity());
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(getArguments().getString("title"));
        return titleText;
    }

    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }
}
