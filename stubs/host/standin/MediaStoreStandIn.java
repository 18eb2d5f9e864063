// Stand-in for Android's media provider: serves MediaStore audio rows for the WAV files in the shared Music folder.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Each query scans the folder as the media scanner would: every PCM WAV file becomes a row (path,
 * title from the file name, unknown artist, album 0, length read from its header, is_music 1) in an
 * in-memory table, queried with the caller's projection, selection and order. Robolectric's
 * MediaPlayer is told each file's length so that it can play it. Other media URIs have no rows.
 */
public class MediaStoreStandIn extends ContentProvider {

	/** Registers the provider for the media authority and returns the Music folder it serves. */
	public static File install() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		music.mkdirs();
		return music;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.getPathSegments().equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPathSegments())) {
			return null;
		}
		// The table is rebuilt on each query, so _id values follow this listing's order and can
		// change between queries; Android's media provider keeps them.
		final SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT,"
				+ " album_id INTEGER, duration INTEGER, is_music INTEGER)");
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
		for (File file : files == null ? new File[0] : files) {
			long millis = wavMillis(file);
			if (millis < 0) {
				continue;
			}
			ContentValues row = new ContentValues();
			row.put(MediaStore.Audio.Media.DATA, file.getPath());
			// Title comes only from the file name and artist is always unknown, whereas Android's
			// media scanner takes them from the file's tags when it has them.
			row.put(MediaStore.Audio.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
			row.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
			row.put(MediaStore.Audio.Media.ALBUM_ID, 0);
			row.put(MediaStore.Audio.Media.DURATION, millis);
			row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			db.insert("audio", null, row);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
					new ShadowMediaPlayer.MediaInfo((int) millis, 0));
		}
		return new CursorWrapper(db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)) {
			@Override
			public void close() {
				super.close();
				db.close();
			}
		};
	}

	/** The length in milliseconds of a WAV file, from its fmt byte rate and data size; -1 if not one. */
	static long wavMillis(File file) {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] id = new byte[4];
			in.readFully(id);
			in.skipBytes(4);
			if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII)) || in.readInt() != 0x57415645) { // WAVE
				return -1;
			}
			long byteRate = 0;
			while (in.getFilePointer() + 8 <= in.length()) {
				in.readFully(id);
				long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
				long next = in.getFilePointer() + size + (size & 1);
				String chunk = new String(id, StandardCharsets.US_ASCII);
				if (chunk.equals("fmt ")) {
					in.skipBytes(8);
					byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
				} else if (chunk.equals("data") && byteRate > 0) {
					return size * 1000 / byteRate;
				}
				in.seek(next);
			}
		} catch (IOException e) {
			// not a readable WAV file
		}
		return -1;
	}

	@Override
	public String getType(Uri uri) {
		// Here getType gives null and insert, delete and update change nothing, unlike Android's
		// media provider.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
