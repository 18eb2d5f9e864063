package com.pelmetor.chenlovellbracelet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andexert.library.RippleView;
import com.callemex.framework.bracelet.SendTaskManager;
import com.pelmetor.chenlovellbracelet.tool.OftenUseTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.BraceletStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Steps the bracelet tests share: time passing, taps, the next screen, a bound start. */
public class BraceletSteps {

	/**
	 * Runs the main looper, its clock moving on 50 ms per step, while the bracelet's threads work,
	 * until the condition holds; fails after 60 s.
	 */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 60 s");
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** A finger's tap (down, up), then the 200 ms MoveMonitor waits before onUp. */
	public static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/** A tap on a RippleView, then the frames it draws until its ripple completes. */
	public static void ripple(RippleView view) {
		tap(view);
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 200; frame++) {
			view.draw(canvas);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	/** Starts the screen the activity asked for, as Android would. */
	public static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup();
	}

	/** Clears what an earlier test left in the process-wide SendTaskManager (a task in flight, a queue). */
	public static void freshQueue() {
		SendTaskManager manager = SendTaskManager.getInstance();
		manager.onComplete();
		while (manager.getFirstSendTask() != null) {
			manager.onComplete();
		}
	}

	/** The app starts again with its binding stored, reconnects and sets the clock; returns the bracelet. */
	public static BraceletStandIn startBound() throws Exception {
		freshQueue();
		BraceletStandIn bracelet = BraceletStandIn.current();
		Application app = RuntimeEnvironment.getApplication();
		OftenUseTool.saveInfoSharedPreferences(app, "key_bind", bracelet.address);
		app.onCreate();
		until(() -> MyApplication.bracelet.getIsconnet() && bracelet.lastReceived(0x03, 0x01) != null
				&& SendTaskManager.getInstance().getExecuteSendTask() == null);
		return bracelet;
	}
}
