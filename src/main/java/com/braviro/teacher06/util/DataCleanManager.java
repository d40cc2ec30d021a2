/*
 * Measures and empties app folders by walking them recursively: sizes are summed over file
 * lengths, formatted as text, and cleaning deletes everything under a folder while keeping the
 * folder.
 */
package com.braviro.teacher06.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Cache size and cleaning for the settings screen.
 */
public class DataCleanManager {

	/**
	 * The size in bytes of a folder and everything in it (of a file, its length; 0 when missing).
	 */
	public static long getFolderSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * E.g. "0K", "12.5K", "1.5MB", "1.2GB".
	 */
	public static String getFormatSize(double size) {
		DecimalFormat df = new DecimalFormat("0.#");
		double kb = size / 1024;
		// E.g. 12800 bytes is 12.5 K, under 1024, so "12.5K"; 1572864 bytes is 1536 K, which
		// becomes 1.5 MB, so "1.5MB".
		if (kb < 1024) {
			return df.format(kb) + "K";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024) + "GB";
	}

	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	/**
	 * Deletes the preference files, the stored token among them.
	 */
	public static void cleanSharedPreference(Context context) {
		deleteContents(new File(context.getFilesDir().getParent(), "shared_prefs"));
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children go first because a folder must be empty before delete can succeed.
			deleteContents(f);
			f.delete();
		}
	}
}
