/*
 * Callback pair for a sign-in: the platform with its result map, or a cancellation.
 */
package com.mimevan.babycard.base.share;

import java.util.HashMap;

/**
 * Result of a third-party sign-in started by ShareHandler, delivered on the UI thread.
 */
public interface ShareListener {

	boolean onComplete(String platform, HashMap<String, Object> res);

	boolean onCancel();
}
