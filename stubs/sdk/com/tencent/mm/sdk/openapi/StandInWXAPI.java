package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (legacy com.tencent.mm.sdk packages), which no registry serves; the
 * WeChat app cannot be had here. As a billing service it answers unpaid: sendReq (a PayReq, say)
 * only records the request in lastReq and returns true; no payment is ever reported.
 * <p>
 * handleIntent delivers a response only when the intent carries the int extra
 * {@value #EXTRA_ERRCODE}: it then calls onResp with a BaseResp whose errCode is that value
 * (BaseResp.ErrCode: ERR_OK 0, ERR_USER_CANCEL -1, ERR_AUTH_DENIED -2) and returns true. Tests
 * start WXEntryActivity with that extra to deliver a response.
 */
public class StandInWXAPI implements IWXAPI {
	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	/** The last request passed to sendReq by any instance, or null. */
	public static BaseReq lastReq;

	private String mAppId;

	StandInWXAPI(String appId) {
		mAppId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		mAppId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Log.d("StandInWXAPI", "sendReq " + req.getClass().getSimpleName() + " for " + mAppId);
		lastReq = req;
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
