/*
 * Shows the result of an update check: a toast when the app is already current, otherwise a dialog
 * whose confirm button starts DownloadService. For a forced update the dialog has no cancel
 * button, ignores back presses and outside touches, and stays open after confirming.
 */
package com.mimevan.babycard.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mimevan.babycard.base.network.DownloadService;

/**
 * 版本更新提示: shows the latest version and its description; confirming starts DownloadService
 * with the url. A forced update can't be dismissed.
 */
public class UpdatePrompt {

	private final Activity activity;
	private final boolean isLatest;
	private final String latestVersion;
	private final String desc;
	private final String url;
	private final boolean isForce;

	public UpdatePrompt(Activity activity, boolean isLatest, String latestVersion, String desc, String url, boolean isForce) {
		this.activity = activity;
		this.isLatest = isLatest;
		this.latestVersion = latestVersion;
		this.desc = desc;
		this.url = url;
		this.isForce = isForce;
	}

	public void show() {
		if (isLatest) {
			Toast.makeText(activity, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + latestVersion)
				.setMessage(desc)
				.setCancelable(!isForce)
				.setPositiveButton("立即更新", null);
		if (!isForce) {
			builder.setNegativeButton("以后再说", null);
		}
		// AlertDialog's getButton returns null until the dialog has been shown, so the listener
		// can only be set from here on.
		final AlertDialog dialog = builder.show();
		// Set after show so that a forced prompt stays open once the download has started.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startService(new Intent(activity, DownloadService.class).putExtra("url", url));
				// Replacing the button's listener also replaces AlertDialog's automatic dismiss,
				// so only the non-forced case closes the dialog, and it does so here.
				if (!isForce) {
					dialog.dismiss();
				}
			}
		});
	}
}
