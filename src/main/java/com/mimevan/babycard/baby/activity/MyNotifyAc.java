/*
 * Shows one toggle for the notification switch, stored as the string "true" or "false" under
 * PrefKeys.NOTIFY_SWITCH. initObjects sets the toggle from the stored value, which defaults to
 * "false". The listener from initContent writes each later change straight back, so toggle and
 * preference stay in step with no network call.
 */
package com.mimevan.babycard.baby.activity;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.view.BaseAc;

/**
 * 消息通知
 */
public class MyNotifyAc extends BaseAc {

    private final int requestCode;
    private ToggleButton notifyToggle;

    public MyNotifyAc() {
        this.requestCode = 2100;
    }

    @Override
    public void initViews() {
        setBackButton();
    }

    @Override
    public void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_my_notify);
        notifyToggle = (ToggleButton) findViewById(R.id.tb_chage);
    }

    @Override
    public void initObjects() {
        // Anything but exactly "true", including a missing key that yields the default, leaves the
        // toggle off.
        String notify = PreferenceUtil.getString(PrefKeys.NOTIFY_SWITCH, "false");
        if ("true".equals(notify)) {
            // If the listener from initContent is already attached, this call also writes the same
            // value back to the preference.
            notifyToggle.setChecked(true);
        } else {
            notifyToggle.setChecked(false);
        }
    }

    @Override
    public void initContent() {
        notifyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every change of the checked state, whether it comes from a tap or from
                // setChecked in code.
                if (isChecked) {
                    PreferenceUtil.saveString(PrefKeys.NOTIFY_SWITCH, "true");
                } else {
                    PreferenceUtil.saveString(PrefKeys.NOTIFY_SWITCH, "false");
                }
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        super.onResponse(requestCode, response);
    }
}
