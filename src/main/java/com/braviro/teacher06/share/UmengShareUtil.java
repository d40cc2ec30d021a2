/*
 * Configures one process-wide Umeng share service and opens its share panel. init loads the text,
 * image, link and title into the service: generic content first, then a content object for each of
 * WeChat, WeChat Moments, QQ and QZone. It also sets which platforms appear and in what order,
 * adds a copy-link entry, and registers the email, SMS and platform handlers. getInstance reruns
 * init on every call, so the latest arguments win, and returns one lazily created instance.
 * doShare then shows whatever content the last init left on the service, so init or getInstance
 * must run first.
 */
package com.braviro.teacher06.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.braviro.teacher06.R;
import com.braviro.teacher06.util.FunctionUtil;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtil {

	/**
	 * Static and shared by every call, so each init overwrites what the previous one configured on
	 * this same service.
	 */
	static final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Holds no state of its own; every instance drives the static controller.
	 */
	private static UmengShareUtil mInstance;

	private UmengShareUtil(Activity aty, String title, String summary, String url,
			String imgurl) {
		init(aty, title, summary, url, imgurl);
	}

	/**
	 * Runs init before the null check, so every call refreshes the content. On the first call the
	 * constructor runs init a second time with the same arguments.
	 */
	public static UmengShareUtil getInstance(Activity aty, String title,
			String summary, String url, String imgurl) {
		init(aty, title, summary, url, imgurl);
		if (mInstance == null) {
			mInstance = new UmengShareUtil(aty, title, summary, url, imgurl);
		}
		return mInstance;
	}

	/**
	 * The activity passed here only hosts the panel; the content comes from the last init.
	 */
	public void doShare(Activity aty) {
		mController.openShare(aty, false);
	}

	public static void init(final Activity aty, String title,
			String summary, final String url, String imgurl) {
		// The summary is set on the controller itself; each platform content object below carries
		// its own copy.
		mController.setShareContent(summary);
		if (!FunctionUtil.isEmpty(imgurl)) {
			mController.setShareMedia(new UMImage(aty, imgurl));
		}
			// 去掉无用的分享平台
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.TENCENT);
		// Fixes the panel order: WeChat, Moments, QQ, QZone, SMS, email.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
		
		// 对自定义平台进行设置，需要传入自定义的文字，字符串以及点击事件的回调接口
		CustomPlatform customPlatform = new CustomPlatform("copy_link", "复制链接", R.drawable.link);
		// The listener captures the final aty and url parameters. A click copies url to the
		// clipboard of the callback's context, shows a toast on aty and sends an analytics event.
		customPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
			@Override
			public void onClick(Context context, SocializeEntity se, SocializeListeners.SnsPostListener spl) {
				Toast.makeText(aty, "复制链接成功",Toast.LENGTH_SHORT).show();
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(url); 
				SocializeUtils.sendAnalytic(aty,"com.umeng.custopm.copy_likn","分享内容",null ,"copy_link");
			}
		};
		mController.getConfig().addCustomPlatform(customPlatform);
			// 添加邮件和短信
		new EmailHandler().addToSocialSDK();
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// Both WeChat handlers share these credentials; setToCircle(true) makes the second one
		// post to Moments.
		String appID = ShareConstant.weixinappId;
		String appSecret = ShareConstant.weixinappSecret;
			// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(aty, appID, appSecret);
		wxHandler.addToSocialSDK();
			// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(aty, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 微信分享必须字段
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(summary);
		weixinContent.setTitle(title);
		// The link and image are only attached when present, so an empty url yields a WeChat share
		// with no target link.
		if (!FunctionUtil.isEmpty(url))
			weixinContent.setTargetUrl(url);
		if (!FunctionUtil.isEmpty(imgurl))
			weixinContent.setShareImage(new UMImage(aty, imgurl));
		mController.setShareMedia(weixinContent);
		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(summary);
		// 如果title为邮箱，传到朋友圈的title则不显示出来
		if (!FunctionUtil.isEmail(title))
			circleMedia.setTitle(title);
		if (!FunctionUtil.isEmpty(imgurl))
			circleMedia.setShareImage(new UMImage(aty, imgurl));
		if (!FunctionUtil.isEmpty(url))
			circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

			// 添加QQ支持,参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID,
			// 参数3为开发者在QQ互联申请的APP kEY.
		new UMQQSsoHandler(aty, ShareConstant.qqappId,ShareConstant.qqappKey).addToSocialSDK();

		// 添加QZone平台
		new QZoneSsoHandler(aty, ShareConstant.qqappId,ShareConstant.qqappKey).addToSocialSDK();

		// 对于QQ分享来说，只要在setShareMedia方法中填入用QQShareContent类创建的对象就可以达到分享到QQ的效果
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(summary);
		qqShareContent.setTitle(title);
		if (!FunctionUtil.isEmpty(imgurl))
			qqShareContent.setShareImage(new UMImage(aty, imgurl));
		// Unlike the WeChat blocks, the url is set here even when null or empty.
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 对于QZone分享来说，只要在setShareMedia方法中填入用QZoneShareContent类创建的对象就可以达到分享到QQ空间的效果
		QZoneShareContent qzone = new QZoneShareContent();
		// The QZone content gets text, link and title but no image.
		qzone.setShareContent(summary);
		// 设置点击分享内容的跳转链接
		qzone.setTargetUrl(url);
		// 设置分享内容的标题
		qzone.setTitle(title);
		mController.setShareMedia(qzone);
	}

}
