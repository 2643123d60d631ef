/*
 * Keeps an in-memory set of keys for requests in flight, one key per callback class and request
 * code; addRequest and removeRequest build the same key, so each add needs a matching remove when
 * its request ends.
 */
package com.mimevan.babycard.base.network;

import com.mimevan.babycard.base.callback.HttpCallback;
import com.mimevan.babycard.base.application.App;

import java.util.HashSet;
import java.util.Set;

/**
 * 跟踪当前正在执行或者待执行的网络请求 ，只要请求结束了，无论成功与否必须从请求队列中移除当前的请求
 */
public class RequestTracker {
	private static RequestTracker instance;

	private Set<String> requestKeys = new HashSet<String>();

	/**
	 * 单例模式
	 */
	private RequestTracker() {}

	public synchronized static RequestTracker getInstance() {
		if (instance == null) {
			synchronized (RequestTracker.class) {
				if (instance == null) {
					instance = new RequestTracker();
				}
			}
		}

		return instance;
	}

	public void addRequest(HttpCallback callback, int what) {
		String key = buildKey(callback, what);
		requestKeys.add(key);
	}

	public void removeRequest(HttpCallback callback, int what) {
		String key = buildKey(callback, what);
		requestKeys.remove(key);
	}

	private String buildKey(HttpCallback callback, int what) {
		// A key is the class name, "#", then what, and a null callback falls back to the App class
		// name. Two callbacks of one class with the same what share a key, so one removal clears
		// both.
		return callback != null ? callback.getClass().getName() + "#" + what : App.getInstance().getClass().getName() + "#" + what;
	}
}
