package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: which platforms a share panel
 * lists, in what order, plus the custom entries.
 */
public class SocializeConfig {
	private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);
	private List<SHARE_MEDIA> mOrder = new ArrayList<SHARE_MEDIA>();
	private final List<CustomPlatform> mCustomPlatforms = new ArrayList<CustomPlatform>();

	public void removePlatform(SHARE_MEDIA... platforms) {
		mRemoved.addAll(Arrays.asList(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mOrder = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	/** A platform with the keyword of one already added replaces it, so the panel lists it once. */
	public void addCustomPlatform(CustomPlatform platform) {
		for (int i = 0; i < mCustomPlatforms.size(); i++) {
			if (mCustomPlatforms.get(i).mKeyword.equals(platform.mKeyword)) {
				mCustomPlatforms.set(i, platform);
				return;
			}
		}
		mCustomPlatforms.add(platform);
	}

	/** The ordered platforms less the removed ones. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : mOrder) {
			if (!mRemoved.contains(media)) {
				platforms.add(media);
			}
		}
		return platforms;
	}

	public List<CustomPlatform> getCustomPlatforms() {
		return mCustomPlatforms;
	}
}
