package com.pelmetor.chenlovellbracelet;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while work on other threads (HTTP, the bracelet) comes back to it. */
public class Waits {

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
