/*
 * Builds paths in the app's cache folder, shrinks and saves JPEGs, names downloads after their
 * URLs and opens files in other apps. The picture paths are fixed names, so each new photo or pick
 * overwrites the one before.
 */
package com.braviro.teacher06.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the avatar pictures and the downloaded documents, all kept in the app's
 * external cache folder (the internal cache when there is no external storage).
 */
public class FileHelp {

	public static String getExternalCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			// getExternalCacheDir returns null when external storage is unavailable.
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * The picked or cropped picture.
	 */
	public static String getPictureChooseFilePath(Context context) {
		return getExternalCachePath(context) + "/picture_choose.jpg";
	}

	/**
	 * Where the camera writes its photo.
	 */
	public static String getCameraSaveFilePath(Context context) {
		return getExternalCachePath(context) + "/camera_save.jpg";
	}

	/**
	 * Makes sure the folder of the given file exists.
	 */
	public static void checkOrCreateDirectory(String filePath) {
		// filePath must include a folder part: for a bare name getParentFile returns null.
		new File(filePath).getParentFile().mkdirs();
	}

	public static void deleteFile(String filePath) {
		new File(filePath).delete();
	}

	/**
	 * Decodes srcPath scaled down toward reqWidth x reqHeight and saves it as JPEG to dstPath (the
	 * two may be the same file). Nothing is written when srcPath cannot be decoded.
	 */
	public static void compressBitmapFile(String dstPath, String srcPath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved picture still covers the request on both sides.
		// E.g. 4000x3000 with a request of 1000x750: 2 gives 2000x1500, 4 gives 1000x750, 8 would
		// give 500x375, so 4 is used.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		// The first decode read only the size; this one loads the pixels at 1/inSampleSize per
		// side.
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bmp = BitmapFactory.decodeFile(srcPath, options);
		if (bmp != null) {
			saveBitmapToFile(dstPath, bmp);
		}
	}

	public static void saveBitmapToFile(String filePath, Bitmap bmp, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			// Write errors are only printed, so the caller gets no sign of failure.
			e.printStackTrace();
		}
	}

	public static void saveBitmapToFile(String filePath, Bitmap bmp) {
		saveBitmapToFile(filePath, bmp, 100);
	}

	/**
	 * The last segment of the url, the name a download is saved under.
	 */
	public static String getFilenameFromUrl(String url) {
		// With no slash the whole string is returned and a trailing slash gives an empty name; a
		// query stays, so "files/notes.pdf?v=2" gives "notes.pdf?v=2".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * The local path of a downloaded file: DownloadRequest saves into getExternalCachePath.
	 */
	public static String getFliePath(Context context, String fileName) {
		return getExternalCachePath(context) + "/" + fileName;
	}

	/**
	 * Opens the file in a viewer for its type.
	 */
	public static void openFile(File file, Context context) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
