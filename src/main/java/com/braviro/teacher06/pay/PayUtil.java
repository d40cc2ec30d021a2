/*
 * Starts an Alipay payment for one order and tells the user only whether it was paid. getInstance
 * must come before pay, because pay takes its context from the static field that getInstance sets,
 * and that field is shared by every caller.
 */
package com.braviro.teacher06.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.braviro.teacher06.bean.Orderbean;

/**
 * 支付宝支付: runs PayTask.pay on a worker thread with an order string built from the Orderbean,
 * then tells the user the outcome on the main thread. The context must be an Activity.
 */
public class PayUtil {
	private static PayUtil mInstance = null;
	private static Context mContext = null;

	public static PayUtil getInstance(Context context){
		// Each call replaces the stored context, so the outcome is shown on the latest caller.
		mContext = context;
		if(mInstance == null){
			mInstance = new PayUtil();
		}
		return mInstance;
	}

	private PayUtil(){
	}

	public void pay(Orderbean bean){
		// Read once here, so a later getInstance call does not change which context this payment
		// shows its toast on.
		final Context context = mContext;
		// The values are joined exactly as they are, with no encoding.
		final String orderInfo = "app_id=" + bean.getAppid() + "&prepay_id=" + bean.getPrepay_id()
				+ "&sign=" + bean.getSign();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment screen returns, which is why it runs on a
				// thread of its own.
				String result = new PayTask((Activity) context).pay(orderInfo, true);
				// resultStatus 9000 means paid; any other status is not.
				final String msg = result.contains("resultStatus={9000}") ? "支付成功" : "支付未完成";
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
}
