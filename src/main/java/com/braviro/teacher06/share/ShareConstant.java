/*
 * String constants for sharing: a key name, a default share text, and the WeChat and QQ
 * credentials that UmengShareUtil.init hands to its platform handlers.
 */
package com.braviro.teacher06.share;

public class ShareConstant {
	public static final String SHARE_URL = "SHARE_URL";
	public static final String FC_SHARE_DEFAULT_INFO = "明师课堂！";
	public static final String weixinappId = "YOUR_WEIXIN_APP_ID";
	public static final String weixinappSecret = "YOUR_WEIXIN_APP_SECRET";
	public static final String qqappId = "YOUR_QQ_APP_ID";
	public static final String qqappKey = "YOUR_QQ_APP_KEY";
}
