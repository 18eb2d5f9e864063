/*
 * Value object for one track, holding the path, title, artist and an optional album cover, all
 * fixed at construction and read through getters.
 */
package com.music;

import android.graphics.Bitmap;

/**
 * One local audio file, as read by ReadDataFromContentProvider.
 */
public class MyAudio {
	private String path;
	private String title;
	private String artist;
	private Bitmap albumCover;// null when the album has no art

	/**
	 * Tracks of the same album may share one Bitmap instance.
	 */
	public MyAudio(String path, String title, String artist, Bitmap albumCover) {
		this.path = path;
		this.title = title;
		this.artist = artist;
		this.albumCover = albumCover;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public Bitmap getAlbumCover() {
		return albumCover;
	}
}
