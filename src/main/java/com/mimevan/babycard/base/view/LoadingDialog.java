/*
 * A non-cancelable dialog with a spinner and a message line, built in code; instances come from
 * create, and the text can be changed while it shows.
 */
package com.mimevan.babycard.base.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框
 */
public class LoadingDialog extends Dialog {

	private TextView messageText;

	private LoadingDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setPadding(pad, 0, 0, 0);
		layout.addView(messageText);
		setContentView(layout);
		// Back presses and outside touches don't close it, so the code that shows it must also
		// dismiss it.
		setCancelable(false);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
