package com.mimevan.babycard.base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * Volley 网络访问的工厂类
 */
public class VolleyFactory extends Volley {

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * 
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @param stack
	 *            An {@link HttpStack} to use for the network, or null for
	 *            default.
	 * @return RequestQueue created with a default cache dir and the
	 *         given stack.
	 */
	public static RequestQueue buildRequestQueue(Context context, HttpStack stack) {
		// Cached responses live in the app cache directory, which the system may clear.
		File cacheDir = new File(context.getCacheDir(), "volley");
		// Used only if the package lookup below fails.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// For example, version code 12 gives "<package>/12".
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}

		if (stack == null) {
			// On API 9 and later the HttpURLConnection-based stack is used, and userAgent is never
			// applied there. Only the older AndroidHttpClient stack receives it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				stack = new SslHurlStack();
			} else {
				stack = new SslHttpClientStack(AndroidHttpClient.newInstance(userAgent));
			}
		}

		BasicNetwork network = new BasicNetwork(
				stack);
		RequestQueue queue = new RequestQueue(
				new DiskBasedCache(cacheDir), network);
		// The queue is returned already running, so callers only add requests to it.
		queue.start();

		return queue;
	}

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * 
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @return RequestQueue created with a default cache dir.
	 */
	public static RequestQueue buildRequestQueue(Context context) {
		return buildRequestQueue(context, null);
	}
}
