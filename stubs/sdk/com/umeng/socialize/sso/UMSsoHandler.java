package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: the common base of the
 * platform handlers. addToSocialSDK registers the handler's platform as available.
 */
public abstract class UMSsoHandler {
	private static final Set<SHARE_MEDIA> sAdded = EnumSet.noneOf(SHARE_MEDIA.class);

	protected SHARE_MEDIA mPlatform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	public void addToSocialSDK() {
		sAdded.add(mPlatform);
	}

	/** Whether a handler for the platform has been added. */
	public static boolean isAdded(SHARE_MEDIA platform) {
		return sAdded.contains(platform);
	}
}
