/*
 * Fetches a url's image on a pool thread and sets it on the main thread, where the view's url tag
 * decides whether the result still applies.
 */
package com.braviro.teacher06.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads network images into ImageViews: the shared pool downloads and decodes, the main thread
 * sets the bitmap. The view is tagged with its url, so a recycled row keeps only its latest image.
 */
public class ImageLoaderUtil {

	public static void loadImg(String url, ImageView view) {
		loadImg(url, view, 0);
	}

	/**
	 * defaultResId (0 for none) shows while loading and when loading fails.
	 */
	public static void loadImg(final String url, final ImageView view, int defaultResId) {
		// Tagging comes first, even for an empty url, so a download still running for an older url
		// finds the tag changed and leaves the view alone.
		view.setTag(url);
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		if (FunctionUtil.isEmpty(url)) {
			return;
		}
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					InputStream in = new URL(url).openStream();
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = bmp;
				// Views may only be changed on the main thread, so the decoded result is handed to
				// its looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// On failure the default set above stays.
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
