/*
 * Keeps the list of open activities so they can all be finished at once, e.g. on logout.
 * Activities add and remove themselves; finishAll closes every one still listed.
 */
package com.mimevan.babycard.base.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 列表
 */
public class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// The check keeps an activity from being listed twice, so one remove always clears it.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity, boolean finish) {
		activities.remove(activity);
		// An activity already finishing is not finished again.
		if (finish && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAll() {
		// The loop runs over a copy because removeActivity changes the list during iteration,
		// which would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			removeActivity(activity, true);
		}
	}
}
