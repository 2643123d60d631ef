/*
 * Keeps one context and shows each message with it as a short toast.
 */
package com.mimevan.babycard.base.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastHelper {

	private Context context;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void show(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
