package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: text, title, link and image
 * of one platform's share. It only keeps them.
 */
public abstract class BaseShareContent extends UMediaObject {
	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareImage;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		mShareImage = shareImage;
	}

	@Override
	public String getTargetUrl() {
		return mTargetUrl;
	}
}
