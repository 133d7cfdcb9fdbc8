// Stand-in for the phone's media store (the "media" content provider) and its media scanner: the
// pictures under stubs/gallery, one album (bucket) per folder, answer MediaStore.Images queries,
// filtered and sorted as the query asks; a file the system or an app asks to scan ("scan_file", the
// broadcast ACTION_MEDIA_SCANNER_SCAN_FILE or MediaScannerConnection.scanFile) is added and the
// watchers of the gallery are told.
package stubs.host;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Arrays;

public class Gallery extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the media store and the scanner on the phone. */
	public static void install(Application app) {
		Robolectric.setupContentProvider(Gallery.class, "media");
		IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.addDataScheme("file");
		app.registerReceiver(new Scanner(), scan, Context.RECEIVER_EXPORTED);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, bucket_id TEXT,"
				+ " bucket_display_name TEXT, date_added INTEGER, mime_type TEXT)");
		File[] albums = new File("stubs/gallery").listFiles();
		Arrays.sort(albums);
		for (File album : albums) {
			File[] pictures = album.listFiles();
			Arrays.sort(pictures);
			for (File picture : pictures) {
				add(picture);
			}
		}
		return true;
	}

	/** What the media scanner records of a picture (once): its folder is its album. */
	private long add(File picture) {
		File folder = picture.getAbsoluteFile().getParentFile();
		ContentValues row = new ContentValues();
		row.put(Media.DATA, picture.getAbsolutePath());
		row.put(Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
		// A picture at the storage root is in no named album.
		row.put(Media.BUCKET_DISPLAY_NAME, folder.equals(Environment.getExternalStorageDirectory().getAbsoluteFile()) ? null : folder.getName());
		row.put(Media.DATE_ADDED, picture.lastModified() / 1000);
		row.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(picture.getName()));
		db.insertWithOnConflict("images", null, row, SQLiteDatabase.CONFLICT_IGNORE);
		return DatabaseUtils.longForQuery(db, "SELECT _id FROM images WHERE _data=?", new String[]{picture.getAbsolutePath()});
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return super.call(method, arg, extras);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, add(new File(arg))));
		getContext().getContentResolver().notifyChange(Media.EXTERNAL_CONTENT_URI, null);
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = DatabaseUtils.stringForQuery(db, "SELECT _data FROM images WHERE _id=?", new String[]{uri.getLastPathSegment()});
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the app inserts no picture");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = db.delete("images", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return deleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app updates no picture");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The media scanner's MediaScannerConnection.scanFile (registered in robolectric.properties). */
	@Implements(MediaScannerConnection.class)
	public static class Connection extends ShadowMediaScannerConnection {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
			ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
			for (String path : paths) {
				context.getContentResolver().call("media", "scan_file", path, null);
			}
		}
	}

	/** The media scanner: adds the scanned file to the gallery. */
	static class Scanner extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			context.getContentResolver().call("media", "scan_file", intent.getData().getPath(), null);
		}
	}
}
