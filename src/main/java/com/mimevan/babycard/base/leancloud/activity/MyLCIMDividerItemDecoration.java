/*
 * Draws the theme's list divider under each visible RecyclerView child across the parent's padded
 * width. getItemOffsets reserves the divider's intrinsic height below every item, which gives
 * onDraw empty space to paint into.
 */
package com.mimevan.babycard.base.leancloud.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyLCIMDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /** The divider is the theme's list divider. */
    public MyLCIMDividerItemDecoration(Context context) {
        // The styled-attributes array must be recycled once the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starting below the bottom margin puts the divider in the reserved offset. Example: a
            // child ending at 200 with margin 8 and a 2-pixel divider draws from 208 to 210.
            int dividerTop = child.getBottom() + params.bottomMargin;
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);

        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

}
