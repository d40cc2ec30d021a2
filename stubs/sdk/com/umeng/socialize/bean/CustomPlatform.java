package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: an app-defined entry of the
 * share panel. Tapping it calls mClickListener.
 */
public class CustomPlatform {
	public final String mKeyword;
	public final String mShowWord;
	/** Kept only; the stand-in's panel is a plain list without icons. */
	public final int mIcon;
	public SocializeListeners.OnSnsPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord, int icon) {
		mKeyword = keyword;
		mShowWord = showWord;
		mIcon = icon;
	}
}
