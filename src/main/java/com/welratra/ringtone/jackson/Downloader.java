package com.welratra.ringtone.jackson;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Singleton reached through get(). Downloads are stored under AUDIO_PATH using the plain file
 * name, which is also the key for isFilePresent and setRingtone.
 */
public class Downloader {

	public static final String AUDIO_PATH = Environment.getExternalStorageDirectory() + "/media/ringtones/jackson/";
	
	static final String LOG_TAG = "Beach Wallpaper";
	
	private static final String URL = "http://www.ringtone-vendor.example/Ringtone/Jackson/%s";
	
	public void createDir(){
		File folder = new File(AUDIO_PATH);
		try {
			if (!folder.isDirectory()) {
				// A failure here is ignored. FileOutputStream then throws, and downloadRingtone
				// returns false.
				folder.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	private static final Downloader sInstance = new Downloader();
	
	static Downloader get() {
		return sInstance;
	}
	
	private Downloader() {
	}
	
	public boolean isFilePresent(String filename) {
		File file = new File(AUDIO_PATH + filename);
		return file.exists();
	}
	
	/**
	 * Returns true once the body of a 200 OK answer has been copied to AUDIO_PATH + filename, and
	 * false on any other answer or any exception. The catch takes every Exception, so the declared
	 * IOException never escapes.
	 */
	boolean downloadRingtone(String filename) throws IOException {
		try {
			createDir();

			// Only spaces are escaped. For example, "Beat It.mp3" is requested as "Beat%20It.mp3".
			String encodedName = filename.replace(" ", "%20");
			String urlStr = String.format(URL, encodedName);
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();
			int response = urlConnection.getResponseCode();
			
			// no valid response: reconnect once
			if (response == -1) {
				urlConnection.disconnect();
				
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.connect();
				is = urlConnection.getInputStream();
				response = urlConnection.getResponseCode();
			}

			// A redirect or any other answer but 200 OK is not the ringtone, so nothing is saved.
			if (response != HttpURLConnection.HTTP_OK) {
				urlConnection.disconnect();
				return false;
			}

			File file = new File(AUDIO_PATH + filename);
			OutputStream os = new FileOutputStream(file);

			byte[] buffer = new byte[1024];

			// Copies in chunks of at most 1024 bytes until read returns -1 at end of stream. A copy
			// cut short is removed, as isFilePresent would take it for the whole ringtone.
			try {
				while(true) {
					int count = is.read(buffer);
					if (count > 0) {
						os.write(buffer, 0, count);
					} else {
						break;
					}
				}
			} catch (IOException e) {
				file.delete();
				throw e;
			} finally {
				os.close();
				is.close();
				urlConnection.disconnect();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Inserts a MediaStore row pointing at the file, unless one is there, and makes that row the
	 * default phone ringtone. Throws when no row can be had.
	 */
	public void setRingtone(Context ctx, String filename) {
		File ringtone = new File(AUDIO_PATH + filename);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ringtone.getName());
		values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.ARTIST, "unknown");
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// Chooses the external or internal audio table from the path. AUDIO_PATH is on external
		// storage.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
		
		// The row already made for this file is reused, so setting it again adds no duplicate.
		Cursor existing = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { ringtone.getAbsolutePath() }, null);
		Uri newUri = null;
		if (existing != null) {
			if (existing.moveToFirst()) {
				newUri = ContentUris.withAppendedId(uri, existing.getLong(0));
			}
			existing.close();
		}
		if (newUri == null) {
			newUri = ctx.getContentResolver().insert(uri, values);
		}
		// A failed insert must not clear the default ringtone, nor be reported as set.
		if (newUri == null) {
			throw new IllegalStateException("MediaStore refused " + ringtone);
		}

		RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
	}
	
}
