package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: an image given by its URL.
 * It only keeps the URL.
 */
public class UMImage extends UMediaObject {
	private final String mImageUrl;

	public UMImage(Context context, String imageUrl) {
		mImageUrl = imageUrl;
	}
}
