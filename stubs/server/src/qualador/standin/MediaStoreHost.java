/*
 * Stand-in for the device's media provider (authority "media") in the Robolectric host, which has
 * none. An app that targets an API level below 30 and starts the camera app with a file:// output
 * Uri has that file's path handed to MediaStore.scanFile by the platform, which puts the content
 * Uri the scan returns in its place; the camera app then writes the picture to the file behind that
 * Uri. This provider gives each scanned file a content Uri and names its file in the media
 * column _data, as the device's provider does.
 */
package qualador.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHost extends ContentProvider {
	private final List<File> files = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method) && arg != null) {
			files.add(new File(arg));
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
		MatrixCursor c = new MatrixCursor(columns);
		// Only the id in the Uri picks the row here, while the device's media provider also
		// applies the selection and sort order.
		int id = (int) ContentUris.parseId(uri);
		if (id >= 1 && id <= files.size()) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = MediaStore.MediaColumns.DATA.equals(columns[i]) ? files.get(id - 1).getAbsolutePath()
						: MediaStore.MediaColumns._ID.equals(columns[i]) ? (Object) id : null;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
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
