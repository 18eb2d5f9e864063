/*
 * Queues a Runnable on the main thread's looper, so code on any thread can hand over UI work
 * without waiting for it to run.
 */
package com.callemex.framework.bracelet.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helper.
 */
public class UiKit {

	/**
	 * Posts r to the main looper without waiting for it. Safe to call from any thread.
	 */
	public static void runOnMainThreadAsync(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
