/*
 * Keeps one shared MediaPlayer and the current playlist in static fields. start stores the list
 * and listener and plays one index. The completion listener calls next, which plays the following
 * index modulo the list size. stop clears the list, so a later completion does nothing. The public
 * methods and next are synchronized on the class, so the list, position and listener change under
 * one lock.
 */
package com.callemex.mymusickuangjia;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.callemex.mymusickuangjia.myinterface.MyMusicListListen;

import java.util.ArrayList;

/**
 * Plays a list of audio files one after another with a single MediaPlayer.
 */
public class MyMediaPlayer {
	private static Context context;
	private static MediaPlayer player;
	private static ArrayList<String> paths;
	/**
	 * Index that play was last asked for, set even when that track then fails to open.
	 */
	private static int position;
	private static MyMusicListListen listen;

	/**
	 * Creates the player. Call it on the main thread, so the completion callbacks arrive there.
	 */
	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					next();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Handled here, so no completion follows and a broken file does not loop.
					Log.d("MyMediaPlayer", "error " + what + "/" + extra);
					return true;
				}
			});
		}
	}

	/**
	 * Stops whatever is playing and plays list[index] from startMs milliseconds, then the
	 * following tracks, wrapping to the first after the last. l.onPosition reports each track
	 * that starts.
	 */
	public static synchronized void start(ArrayList<String> list, int index, int startMs,
			MyMusicListListen l) {
		paths = list;
		listen = l;
		play(index, startMs);
	}

	/**
	 * Stops playback. start plays again.
	 */
	public static synchronized void stop() {
		paths = null;
		listen = null;
		if (player != null)
			player.reset();
	}

	private static synchronized void next() {
		if (paths == null || paths.isEmpty())
			return;
		// Modulo wraps the index: with three paths, position 2 moves to 0. The next track always
		// starts from its beginning.
		play((position + 1) % paths.size(), 0);
	}

	private static void play(int index, int startMs) {
		// Recreates the player from the stored application context when none exists yet.
		if (player == null)
			init(context);
		position = index;
		try {
			// reset puts the player back to idle, which is required before a new data source can
			// be set after earlier playback.
			player.reset();
			player.setDataSource(paths.get(index));
			player.prepare();
			if (startMs > 0)
				player.seekTo(startMs);
			player.start();
		} catch (Exception e) {
			Log.d("MyMediaPlayer", "cannot play " + paths.get(index), e);
			return;
		}
		// The listener hears only about tracks that actually started. A failed track reports
		// nothing and leaves playback stopped until start is called again.
		if (listen != null)
			listen.onPosition(index);
	}
}
