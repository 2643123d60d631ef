/*
 * Colours the status and navigation bars of one activity. The enable flags must be set before
 * setStatusBarTintResource, which colours only the enabled bars. Disabling a bar resets it at once
 * to transparent (status) or black (navigation).
 */
package com.mimevan.babycard.base.manager;

import android.app.Activity;
import android.graphics.Color;

/**
 * 状态栏、导航栏着色
 */
public class SystemBarHelper {

	private Activity activity;
	private boolean statusBarTintEnabled;
	private boolean navigationBarTintEnabled;

	public SystemBarHelper(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		if (!enabled) {
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintEnabled = enabled;
		if (!enabled) {
			activity.getWindow().setNavigationBarColor(Color.BLACK);
		}
	}

	public void setStatusBarTintResource(int resId) {
		// The same colour goes to both bars, so they cannot be tinted differently through this
		// method.
		int color = activity.getResources().getColor(resId);
		if (statusBarTintEnabled) {
			activity.getWindow().setStatusBarColor(color);
		}
		if (navigationBarTintEnabled) {
			activity.getWindow().setNavigationBarColor(color);
		}
	}
}
