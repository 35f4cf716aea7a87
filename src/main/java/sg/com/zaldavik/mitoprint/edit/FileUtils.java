/*
 * Finds a file-system path for a Uri by trying each kind of Uri in turn. Document Uris are handled
 * first, by the provider's authority. Other content Uris come next, then file Uris. Each content
 * lookup goes through getDataColumn, which reads the DATA column from the first row of a query.
 * Every case that finds no path returns null rather than throwing.
 */
package sg.com.zaldavik.mitoprint.edit;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Resolves a file-system path for an image Uri.
 */
public class FileUtils {

	/**
	 * The path of a file:// Uri, of a MediaStore content:// Uri, or of a document from the
	 * external-storage, downloads or media provider; null when the Uri names no file.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;

		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();

			if ("com.android.externalstorage.documents".equals(authority)) {
				// "primary:DCIM/a.jpg"
				String[] split = docId.split(":", 2);
				// Only the primary volume is mapped, so a document on any other volume gives null;
				// "primary:DCIM/a.jpg" becomes the storage root + "/DCIM/a.jpg".
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				return null;
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// An id such as "raw:/storage/x.pdf" already holds the path, and dropping the
				// 4-character prefix gives "/storage/x.pdf".
				if (docId.startsWith("raw:"))
					return docId.substring(4);
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// "image:42"
				String[] split = docId.split(":", 2);
				Uri contentUri = null;
				// The prefix picks the MediaStore table; any other type leaves contentUri null.
				if ("image".equals(split[0]))
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				else if ("video".equals(split[0]))
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				else if ("audio".equals(split[0]))
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				if (contentUri == null || split.length < 2)
					return null;
				// The id after the colon is passed as the selection argument for _ID, e.g.
				// "image:42" queries the images table for _ID = 42.
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
			return null;
		}

		if ("content".equalsIgnoreCase(uri.getScheme()))
			return getDataColumn(context, uri, null, null);

		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();

		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested; an empty result makes moveToFirst false and the
			// method returns null.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		} catch (Exception e) {
			// Any failure in the query or column lookup is logged and ends in null; String.valueOf
			// keeps a null message from failing the log call.
			Log.e(FileUtils.class.getName() + " - getDataColumn", String.valueOf(e.getMessage()));
		} finally {
			// Runs on every exit, including the return inside the try, so the cursor is always
			// closed.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
