package com.callemex.mymusickuangjia.myinterface;

/**
 * Playback callbacks of MyMediaPlayer.
 */
public interface MyMusicListListen {
	/** Index in the path list of the track that has started playing. */
	void onPosition(int position);

	/** Playback progress in milliseconds. */
	void onProgress(long duration, long pos);
}
