package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (legacy com.tencent.mm.sdk packages), which no registry serves: a
 * payment request, only the fields the app sets.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
