/*
 * Static helpers that the screens share for connectivity, navigation, login gating and input
 * checks.
 */
package com.braviro.teacher06.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braviro.teacher06.avtivity.LoginActivity;

/**
 * Small static helpers: network state, starting screens, the login check, string checks.
 */
public class FunctionUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void startActivityForCla(Context context, Class<?> cla) {
		Intent i = new Intent();
		i.setClass(context, cla);
		context.startActivity(i);
	}

	public static boolean hasToken(Context context) {
		return SharedPreferencesUtil.isLogin(context);
	}

	/**
	 * True when logged in. Otherwise opens LoginActivity for a result (4 = logged in, 3 = left
	 * without logging in, which the callers' onActivityResult handle) and returns false.
	 */
	public static boolean hasTokenStartaActivty(Activity activity) {
		if (hasToken(activity)) {
			return true;
		}
		// Request code 1 is what the caller's onActivityResult receives back.
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
		return false;
	}

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; " " does not.
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String str) {
		return str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
