package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (legacy com.tencent.mm.sdk packages), which no registry serves: a
 * response with its result code, as delivered to IWXAPIEventHandler.onResp.
 */
public class BaseResp {

	/** Result codes of errCode. */
	public interface ErrCode {
		/**
		 * These values differ from the WeChat SDK, where ERR_USER_CANCEL is -2, ERR_AUTH_DENIED is
		 * -4 and -1 is ERR_COMM.
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
}
