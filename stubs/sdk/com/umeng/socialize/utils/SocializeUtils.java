package com.umeng.socialize.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: sendAnalytic sends nothing
 * and only logs (tag "SocializeUtils").
 */
public class SocializeUtils {

	public static void sendAnalytic(Context context, String descriptor, String content,
			Object extra, String platform) {
		Log.d("SocializeUtils", "sendAnalytic " + descriptor + " " + platform + ": " + content);
	}
}
