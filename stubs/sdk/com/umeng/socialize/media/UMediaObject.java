package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: the common supertype of what
 * UMSocialService.setShareMedia accepts.
 */
public abstract class UMediaObject {

	/** The link the share points to, or null. */
	public String getTargetUrl() {
		return null;
	}
}
