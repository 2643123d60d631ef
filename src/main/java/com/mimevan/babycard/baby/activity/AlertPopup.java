/*
 * Builds a full-screen confirmation popup from an inflated layout with a title, a body text and up
 * to two buttons, and shows or hides it on demand. Both constructors do the same setup: they look
 * up the views, fill the title, configure the buttons, wire the click handlers and set the window
 * parameters. The first constructor takes ButtonConfig objects, which carry text plus a
 * background; the second takes only button texts. Every button tap dismisses the popup before it
 * forwards to the ButtonListener. show toggles between showing the popup at the top of the parent
 * and dismissing it.
 */
package com.mimevan.babycard.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevan.babycard.R;
import com.mimevan.babycard.base.util.StringUtil;

public class AlertPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private Button firstButton;
    private Button secondButton;
    private TextView titleView;
    private TextView bodyView;
    private View divider;
    /**
     * Read only when a button is tapped, so setListener may be called after construction; while it
     * is null, taps only dismiss.
     */
    private ButtonListener listener;
    private LinearLayout cancelLayout;

    /**
     * A null firstConfig or secondConfig drops that button. A null on either side also hides the
     * divider between the buttons. canCancel decides whether tapping cancelLayout dismisses the
     * popup.
     */
    public AlertPopup(Activity context, String title, ButtonConfig firstConfig, ButtonConfig secondConfig, String body, boolean canCancel) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // 加载popupwindow浮出层布局
        contentView = inflater.inflate(R.layout.view_alert_popup, null);

        firstButton = (Button) contentView.findViewById(R.id.btn_one);
        secondButton = (Button) contentView.findViewById(R.id.btn_two);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        bodyView=(TextView)contentView.findViewById(R.id.tv_body);
        divider = contentView.findViewById(R.id.v_view);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.ll_cancel);

        // Any title rejected by StringUtil.isValid is replaced by the default "提示".
        if (StringUtil.isValid(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("提示");
        }

        if(firstConfig!=null){
            // For a config whose text StringUtil.isValid rejects, the button's visibility and text
            // stay as the layout defines them, but the config's background is still applied.
            if (StringUtil.isValid(firstConfig.getText())) {
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(firstConfig.getText());
            }
            firstButton.setBackgroundResource(firstConfig.getBackgroundRes());
        }else{
            // This branch and the matching one for the second button both hide the divider, so a
            // single remaining button shows without a separator.
            firstButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if(secondConfig!=null){
            if (StringUtil.isValid(secondConfig.getText())) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(secondConfig.getText());
            }
            secondButton.setBackgroundResource(secondConfig.getBackgroundRes());
        }else{
            secondButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // The body is set as given, with no default.
        bodyView.setText(body);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the listener always sees it
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onFirstClick(v);
                }
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSecondClick(v);
                }
            }
        });

        // Without canCancel, cancelLayout gets no handler and taps on it do nothing.
        if (canCancel) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // A tap on the title also dismisses, whatever canCancel is, and reports nothing to the
        // listener.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Full width and full height make the popup cover the whole window behind the dialog
        // layout.
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focus makes the popup take key events, so the back key closes it instead of reaching the
        // activity.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
        this.setAnimationStyle(R.style.Mypopanimstyle);
        this.update();
    }

    /**
     * This does the same setup as the other constructor, but each button is chosen by its text
     * alone. A button whose text StringUtil.isValid rejects is hidden, and the layout's own
     * backgrounds are kept. The divider is never looked up here, so it keeps its layout visibility
     * whichever buttons show.
     */
    public AlertPopup(Activity context, String title, String firstText, String secondText, String body, boolean canCancel) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // 加载popupwindow浮出层布局
        contentView = inflater.inflate(R.layout.view_alert_popup, null);

        firstButton = (Button) contentView.findViewById(R.id.btn_one);
        secondButton = (Button) contentView.findViewById(R.id.btn_two);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        bodyView=(TextView)contentView.findViewById(R.id.tv_body);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.ll_cancel);

        if (StringUtil.isValid(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("提示");
        }

        if (StringUtil.isValid(firstText)) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(firstText);
        } else {
            firstButton.setVisibility(View.GONE);
        }
        if (StringUtil.isValid(secondText)) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(secondText);
        } else {
            secondButton.setVisibility(View.GONE);
        }
        bodyView.setText(body);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onFirstClick(v);
                }
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSecondClick(v);
                }
            }
        });

        if (canCancel) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
        this.setAnimationStyle(R.style.Mypopanimstyle);
        this.update();
    }

    /**
     * A call made while the popup is open closes it instead, so repeated calls toggle it. parent
     * only anchors the window, at the top with zero offsets.
     */
    public void show(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the tapped button and run after the popup has been dismissed.
     */
    public interface ButtonListener {
        void onFirstClick(View v);

        void onSecondClick(View v);
    }
}
