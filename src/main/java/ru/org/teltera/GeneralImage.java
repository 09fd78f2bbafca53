package ru.org.teltera;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picture helpers: decoding a file scaled down to an icon, scaling and rotating a bitmap, and
 * the file path behind a gallery URI.
 */
public class GeneralImage {

/**
 * Decodes the file at about w by h pixels. With mode GeneralConst.IconToSize the picture keeps
 * its proportions and fits inside w by h. Returns null when the file cannot be decoded.
 */
public static Bitmap getResizedBitmap(String path, int w, int h, int mode) {
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(path, options);
	int sample = 1;
	while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) sample *= 2;
	options.inJustDecodeBounds = false;
	options.inSampleSize = sample;
	Bitmap bm = BitmapFactory.decodeFile(path, options);
	if (bm == null) return null;
	if (mode == GeneralConst.IconToSize) {
		float scale = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
		return getResizedBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)));
	}
	return getResizedBitmap(bm, w, h);
}

public static Bitmap getResizedBitmap(Bitmap src, int w, int h) {
	return Bitmap.createScaledBitmap(src, w, h, true);
}

public static Bitmap getResizedBmp(Bitmap src, int w, int h) {
	return getResizedBitmap(src, w, h);
}

public static Bitmap LoadBitmap(String path) {
	return BitmapFactory.decodeFile(path);
}

public static Bitmap rotateBitmap(Bitmap src, int degrees) {
	Matrix matrix = new Matrix();
	matrix.postRotate(degrees);
	return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
}

/**
 * The file behind a content URI (MediaStore's DATA column) or a file URI; null when there is none.
 */
public static String getPathFromURI(Activity activity, Uri uri) {
	if (uri == null) return null;
	if ("file".equals(uri.getScheme())) return uri.getPath();
	String path = null;
	String[] projection = { MediaStore.MediaColumns.DATA };
	Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
	if (cursor != null) {
		if (cursor.moveToFirst()) path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		cursor.close();
	}
	return path;
}

}
