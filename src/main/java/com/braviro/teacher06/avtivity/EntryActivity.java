/*
 * Shows a splash screen and, after a fixed delay, opens either the intro pages or the main screen,
 * then closes itself. isFirst stores the app's version code on its first call per version, so the
 * intro appears once after each install or version change. onDestroy removes the pending callback,
 * so leaving during the delay opens nothing.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.braviro.teacher06.MainActivity;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.util.SharedPreferencesUtil;
import com.braviro.teacher06.util.UIUtil;

public class EntryActivity extends BaseActivity {

	// 当前activity的实例
	public static EntryActivity instance = null;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_entry);

		// Two seconds, measured in milliseconds by postDelayed.
		enterAppWithDelay(2000);

	}

	@Override
	protected void onDestroy() {
		// Leaving during the delay opens no next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 跳转 */
	private void enterAppWithDelay(long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(isFirst()){
						Intent intent = new Intent(EntryActivity.this, LoadPageActivity.class);
						EntryActivity.this.startActivity(intent);
					}
					else{
						Intent intent = new Intent(EntryActivity.this, MainActivity.class);
						EntryActivity.this.startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The splash closes even if starting the next screen throws.
				finish();
			}
		}, delay);
	}

	public boolean isFirst() {

		// Starts as true, so if reading or writing the preference throws, the intro screen is
		// shown.
		boolean isFirst = true;

		try {
			// The stored value is the version code as a string: with version code 5, "5" means
			// this version already saw the intro. Anything else, including the empty default, is
			// replaced with "5".
			if (SharedPreferencesUtil.getString(EntryActivity.this,"key_first","").equals(""+ UIUtil.getVersionCode(mContext))) {
				isFirst = false;
			} else {
				isFirst = true;
				SharedPreferencesUtil.setString(EntryActivity.this,"key_first",""+ UIUtil.getVersionCode(mContext));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return isFirst;
	}

}
