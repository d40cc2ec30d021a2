/*
 * Small UI helpers that share static state: one progress dialog for the whole process, and the
 * time of the last tap check, both read and replaced by every caller.
 */
package com.braviro.teacher06.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

/**
 * UI helpers: the one loading dialog, the fast-tap check, sizes, counts and the version code.
 */
public class UIUtil {
	/**
	 * At most one dialog exists: showWaitDialog dismisses the old one first, and dismissDlg clears
	 * the field even when dismiss throws.
	 */
	private static ProgressDialog dialog;
	private static long lastClickTime;

	/**
	 * Shows the loading dialog, replacing any one still showing.
	 */
	public static void showWaitDialog(Context context) {
		dismissDlg();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	public static void dismissDlg() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// The window of a closed activity is gone already.
			e.printStackTrace();
		}
		dialog = null;
	}

	/**
	 * True when the previous call came less than the given seconds ago.
	 */
	public static boolean isFastDoubleClick(float seconds) {
		long time = System.currentTimeMillis();
		// Every call records its time, whether fast or not, and the first call compares against 0
		// and returns false; with 0.5 seconds, calls at 1000 and 1400 ms give true.
		boolean fast = time - lastClickTime < seconds * 1000;
		lastClickTime = time;
		return fast;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, giving 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * A count for display: 12345 shows as "1.2万"; text that is not a number shows "0".
	 */
	public static String getStringNum(String num) {
		double n;
		try {
			n = Double.parseDouble(num);
		} catch (Exception e) {
			return "0";
		}
		if (n >= 10000) {
			// DecimalFormat rounds half-even to one decimal, so 15000 shows "1.5万", while 9999.9
			// takes the branch below and truncates to "9999".
			return new DecimalFormat("0.#").format(n / 10000) + "万";
		}
		return "" + (long) n;
	}

	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
