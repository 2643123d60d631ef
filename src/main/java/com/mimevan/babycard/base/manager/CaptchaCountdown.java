/*
 * Disables a captcha button for 60 seconds and shows the seconds left. bind must come first: it
 * records the key and button and resumes any countdown whose saved end time is still ahead.
 * startCountdown begins a new run, and release stops the timer when the screen goes away.
 */
package com.mimevan.babycard.base.manager;

import android.os.CountDownTimer;
import android.widget.Button;

import com.mimevan.babycard.base.util.PreferenceUtil;

/**
 * Counts down on a captcha button for a minute after a code is requested. The end time is kept
 * under the bound key, so a reopened screen resumes the countdown.
 */
public class CaptchaCountdown {

	private static final long DURATION = 60 * 1000;

	private String spKey;
	private Button button;
	private CharSequence text;
	private CountDownTimer timer;

	public void bind(String spKey, Button button) {
		this.spKey = spKey;
		this.button = button;
		// The original label is kept so onFinish can restore it.
		this.text = button.getText();
		// The saved value is an absolute end time in milliseconds; the default "0" gives a
		// negative remainder, so nothing resumes.
		long left = Long.parseLong(PreferenceUtil.getString(spKey, "0")) - System.currentTimeMillis();
		if (left > 0) {
			start(left);
		}
	}

	/**
	 * @param record whether to keep the end time under the bound key
	 */
	public void startCountdown(boolean record) {
		if (record) {
			// The end time, not the start time, is saved, so bind can compute the remainder by one
			// subtraction.
			PreferenceUtil.saveString(spKey, String.valueOf(System.currentTimeMillis() + DURATION));
		}
		start(DURATION);
	}

	public void release() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void start(long millis) {
		// Cancelling first keeps a restart from leaving two timers writing to the same button.
		release();
		button.setEnabled(false);
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 500 rounds to the nearest second: 59,600 ms left shows 60, and 59,400
				// shows 59.
				button.setText((millisUntilFinished + 500) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(text);
			}
		}.start();
	}
}
