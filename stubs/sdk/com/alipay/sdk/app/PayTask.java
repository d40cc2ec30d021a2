package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay SDK, which no registry serves; the Alipay app cannot be had here. As a
 * billing service it answers unpaid: pay never pays and always returns
 * "resultStatus={6001};memo={支付未完成};result={}" (a status of 9000 would mean paid).
 */
public class PayTask {
	private static final String RESULT_UNPAID = "resultStatus={6001};memo={支付未完成};result={}";

	/**
	 * The activity is ignored in this stub, while the Alipay SDK uses it to show its own payment
	 * screens.
	 */
	public PayTask(Activity activity) {
	}

	/** Meant to run off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		Log.d("PayTask", "pay " + orderInfo);
		return RESULT_UNPAID;
	}
}
