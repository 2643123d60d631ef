// Stand-in for AlertView (com.bigkoo.alertview.AlertView): a box over the activity's content with the given buttons; see README.
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private static final int CANCELPOSITION = -1;
    private final ViewGroup decor;
    private final FrameLayout root;
    private boolean cancelable;

    /**
     * The buttons are destructive (red) then others, numbered from 0 in that order, then cancel (-1).
     * A tap calls back, then dismisses. Like the library, it is a view over the activity's content, so the
     * activity still gets the back key.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM);
        int margin = style == Style.Alert ? (int) (32 * context.getResources().getDisplayMetrics().density) : 0;
        lp.setMargins(margin, 0, margin, 0);
        root.addView(box, lp);
        addText(box, title, 18, Color.BLACK);
        addText(box, msg, 14, Color.DKGRAY);
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        int destructiveCount = items.size();
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        if (cancel != null) {
            items.add(cancel);
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = cancel != null && i == items.size() - 1 ? CANCELPOSITION : i;
            TextView button = addText(box, items.get(i), 17, i < destructiveCount ? Color.RED : 0xFF1E88E5);
            button.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, position);
                }
                dismiss();
            });
        }
    }

    private static TextView addText(LinearLayout box, String text, int sp, int color) {
        TextView view = new TextView(box.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * box.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (text != null) {
            box.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    /** Whether a tap outside the box dismisses it. */
    public AlertView setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    public void show() {
        if (!isShowing()) {
            decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The box is removed at once, without the out animation the library plays, so isShowing is
     * false as soon as this returns.
     */
    public void dismiss() {
        decor.removeView(root);
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }
}
