/*
 * Schedules a one-shot callback on the main looper after a delay, through a small callback
 * interface.
 */
package com.callemex.framework.bracelet.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed callbacks on the main thread.
 */
public class TimeUtils {

	public TimeUtils() {
	}

	/**
	 * Calls cb.onBack() once on the main thread after ms milliseconds. Safe to call from any
	 * thread; it does not block.
	 */
	public void sleep(long ms, final BaseBack cb) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// cb is only dereferenced when the delay ends, so a null cb fails then on the main
				// thread rather than at the call.
				cb.onBack();
			}
		}, ms);
	}

	public interface BaseBack {
		void onBack();
	}
}
