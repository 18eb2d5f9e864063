/*
 * Queries the MediaStore for music rows and builds one MyAudio per row. Each album's cover is
 * loaded only once and shared by all of that album's tracks.
 */
package com.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the device's music from the MediaStore.
 */
public class ReadDataFromContentProvider {
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

	/**
	 * All music on external storage, sorted by title, or null when there is none.
	 */
	public static List<MyAudio> readAudio(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Columns are read by position below, so indices 0 to 3 must stay DATA, TITLE, ARTIST and
		// ALBUM_ID. The IS_MUSIC filter leaves out audio that is not flagged as music.
		Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID },
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
				MediaStore.Audio.Media.TITLE);
		// A null cursor gives the same null result as an empty one.
		if (c == null)
			return null;
		List<MyAudio> list = new ArrayList<MyAudio>();
		HashMap<Long, Bitmap> covers = new HashMap<Long, Bitmap>();
		try {
			while (c.moveToNext()) {
				long albumId = c.getLong(3);
				// containsKey is used instead of a null check on get, so an album without art is
				// looked up once and its null cover is cached too.
				if (!covers.containsKey(albumId))
					covers.put(albumId, readCover(cr, albumId));
				list.add(new MyAudio(c.getString(0), c.getString(1), c.getString(2),
						covers.get(albumId)));
			}
		} finally {
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	private static Bitmap readCover(ContentResolver cr, long albumId) {
		try {
			// openInputStream throws when the album has no art, and the catch turns that into a
			// null cover. decodeStream returns null on data it cannot read.
			InputStream in = cr.openInputStream(ContentUris.withAppendedId(ALBUM_ART, albumId));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				if (in != null)
					in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
