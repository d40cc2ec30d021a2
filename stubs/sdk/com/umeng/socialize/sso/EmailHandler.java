package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: makes 邮件 available in the
 * share panel.
 */
public class EmailHandler extends UMSsoHandler {

	public EmailHandler() {
		super(SHARE_MEDIA.EMAIL);
	}
}
