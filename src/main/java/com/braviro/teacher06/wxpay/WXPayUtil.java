/*
 * Keeps one lazily created WeChat API client, registered with an app id, and turns an Orderbean's
 * app id, prepay id and signature into a PayReq sent to WeChat.
 */
package com.braviro.teacher06.wxpay;

import android.content.Context;

import com.braviro.teacher06.bean.Orderbean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtil {
	IWXAPI  wxapi = null;
	private static WXPayUtil mInstance = null;
	private static Context mContext = null;
	
	public static WXPayUtil getInstance(Context context){
		// The context is replaced on every call, but only the first call's context reaches the
		// WeChat API, because init runs once.
		mContext = context;
		if(mInstance == null){
			mInstance = new WXPayUtil();
		}
		return mInstance;
	}
	
	
	private WXPayUtil(){
		init();
	}
	
	private void init(){
		// Reads the static mContext, so getInstance must set it before constructing.
		wxapi = WXAPIFactory.createWXAPI(mContext, null);
		// register the app with WeChat
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}
	public void wxPay(Orderbean bean){
		PayReq request = new PayReq();
		request.appId = bean.getAppid();
		request.prepayId = bean.getPrepay_id();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = "1101000000140429eb40476f8896f4c9";
		// The timestamp is in milliseconds since the epoch.
		request.timeStamp = String.valueOf(System.currentTimeMillis());
		request.sign = bean.getSign();
		wxapi.sendReq(request);
	}
	
}
