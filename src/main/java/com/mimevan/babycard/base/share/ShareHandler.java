/*
 * Signs in through a ShareSDK platform and reports the result to a ShareListener. Call
 * setPlatformName and setListener first, then login, which keeps the activity for posting results.
 * Success and cancel reach the listener on the UI thread; errors are only logged.
 */
package com.mimevan.babycard.base.share;

import android.app.Activity;

import com.mimevan.babycard.base.util.Logger;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in with a ShareSDK platform (QQ.NAME, Wechat.NAME ...) and reports the outcome to the
 * listener on the UI thread.
 */
public class ShareHandler implements PlatformActionListener {

	private String platformName;
	private ShareListener listener;
	private Activity activity;

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	public void login(Activity activity) {
		this.activity = activity;
		// The platform is looked up by the name set earlier, so login must follow setPlatformName.
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(this);
		// Asks the platform for the user's profile; the result arrives later through the callbacks
		// below.
		platform.showUser(null);
	}

	@Override
	public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
		// The platform's callback may run on a worker thread, so the listener call is posted to
		// the activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform.getName(), res);
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only logged: the listener is not told of the error.
		Logger.error(platformName + " login failed: " + t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
