package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: the share platforms the app
 * names, each with the word shown in the share panel.
 */
public enum SHARE_MEDIA {
	WEIXIN("微信"),
	WEIXIN_CIRCLE("微信朋友圈"),
	QQ("QQ"),
	QZONE("QQ空间"),
	SMS("短信"),
	EMAIL("邮件"),
	RENREN("人人网"),
	DOUBAN("豆瓣"),
	TENCENT("腾讯微博");

	private final String mShowWord;

	SHARE_MEDIA(String showWord) {
		mShowWord = showWord;
	}

	public String getShowWord() {
		return mShowWord;
	}
}
