package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves. openShare shows an
 * AlertDialog titled "分享到" listing the configured platforms, then the custom ones. A custom
 * entry calls its click listener. SMS and 邮件, once their handlers were added, send the share text
 * (plus the target URL of the last media set, if any) through ACTION_SENDTO "smsto:" with
 * "sms_body", or ACTION_SEND "message/rfc822" with EXTRA_TEXT. Every other platform, whose app
 * cannot be had here, shows the toast "&lt;平台&gt; 不可用".
 */
public class UMSocialService {
	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity = new SocializeEntity();
	private String mShareContent;
	private UMediaObject mShareMedia;

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** Keeps the media; a later call replaces it. */
	public void setShareMedia(UMediaObject media) {
		mShareMedia = media;
	}

	public void openShare(final Activity activity, boolean forceShowPanel) {
		final List<SHARE_MEDIA> platforms = mConfig.getPlatforms();
		final List<CustomPlatform> customPlatforms = mConfig.getCustomPlatforms();
		String[] items = new String[platforms.size() + customPlatforms.size()];
		for (int i = 0; i < platforms.size(); i++) {
			items[i] = platforms.get(i).getShowWord();
		}
		for (int i = 0; i < customPlatforms.size(); i++) {
			items[platforms.size() + i] = customPlatforms.get(i).mShowWord;
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which < platforms.size()) {
							share(activity, platforms.get(which));
						} else {
							CustomPlatform custom = customPlatforms.get(which - platforms.size());
							if (custom.mClickListener != null) {
								custom.mClickListener.onClick(activity, mEntity, null);
							}
						}
					}
				})
				.show();
	}

	private void share(Activity activity, SHARE_MEDIA media) {
		if (media == SHARE_MEDIA.SMS && UMSsoHandler.isAdded(SHARE_MEDIA.SMS)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", getShareText());
			activity.startActivity(intent);
		} else if (media == SHARE_MEDIA.EMAIL && UMSsoHandler.isAdded(SHARE_MEDIA.EMAIL)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, getShareText());
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, media.getShowWord() + " 不可用", Toast.LENGTH_SHORT).show();
		}
	}

	private String getShareText() {
		String text = mShareContent == null ? "" : mShareContent;
		String url = mShareMedia == null ? null : mShareMedia.getTargetUrl();
		if (url != null && url.length() > 0) {
			text = text.length() > 0 ? text + " " + url : url;
		}
		return text;
	}
}
