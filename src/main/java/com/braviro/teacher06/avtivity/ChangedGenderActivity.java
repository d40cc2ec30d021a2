/*
 * Lets the user pick a gender for their profile and saves it to the server right away. onCreate
 * reads the current nickname and gender from the launching Intent, and initView shows the check
 * icon that matches. Each tap on a row swaps the icons, stores "1" or "0" in gender and calls
 * getUserUpdate. That method posts the nickname and the new gender to users/update. When the
 * server reports success, it hands the gender back to the caller and closes the screen.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ChangedGenderActivity extends BaseActivity
{

	private SZTitleBar titleBar;

	private ImageView imgFemaleCheck;
	private ImageView imgMaleCheck;

	private LinearLayout llMaleCheck, llFemaleCheck;

	/**
	 * Never edited on this screen; it is kept only so it can be resent unchanged with the gender
	 * in the update request.
	 */
	private String name = "";
	/**
	 * Set to "1" for the male row and "0" for the female row in onClick, and initially taken from
	 * the Intent.
	 */
	private String gender = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_changed_gender);
		name = getIntent().getStringExtra("name");
		gender = getIntent().getStringExtra("gender");
		initTitleBar();
		initView();
	}

	private void initTitleBar()
	{
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("性别");
	}

	private void initView()
	{
		imgFemaleCheck = (ImageView) findViewById(R.id.imgFemaleCheck);
		imgMaleCheck = (ImageView) findViewById(R.id.imgMaleCheck);
		llMaleCheck = (LinearLayout) findViewById(R.id.llMaleCheck);
		llMaleCheck.setOnClickListener(this);
		llFemaleCheck = (LinearLayout) findViewById(R.id.llFemaleCheck);
		llFemaleCheck.setOnClickListener(this);

		// Only the exact string "1" shows the male icon; any other value, an empty string
		// included, shows the female icon.
		if (gender.equals("1"))
		{
			imgFemaleCheck.setVisibility(View.GONE);
			imgMaleCheck.setVisibility(View.VISIBLE);
		}
		else
		{
			imgFemaleCheck.setVisibility(View.VISIBLE);
			imgMaleCheck.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.llMaleCheck:
				imgFemaleCheck.setVisibility(View.GONE);
				imgMaleCheck.setVisibility(View.VISIBLE);
				// The field changes before the request is built, so getUserUpdate sends this new
				// value and the success callback returns it.
				gender = "1";
				getUserUpdate();
				break;
			case R.id.llFemaleCheck:
				imgFemaleCheck.setVisibility(View.VISIBLE);
				imgMaleCheck.setVisibility(View.GONE);
				gender = "0";
				getUserUpdate();
				break;
		}
	}
	/**
	 * The token comes from SharedPreferences and falls back to an empty string when it is missing.
	 * The icons have already switched before this runs, so a failed request leaves the new choice
	 * on screen but returns nothing to the caller.
	 */
	private void getUserUpdate()
	{
		String actionID = "users/update";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getString(ChangedGenderActivity.this, "token", ""));
		paramsMap.put("nickname", "" + name);
		paramsMap.put("sex", "" + gender);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				hideLoading();
				// A success callback with a null body hides the spinner but shows no message and
				// keeps the screen open.
				if (null != responseBody)
				{
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess())
					{
						showToast("修改性别成功");
						// The caller receives RESULT_OK with the saved value under the "gender"
						// extra.
						setResult(RESULT_OK, new Intent().putExtra("gender", gender));
						finish();
					}
					else
					{
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				hideLoading();
				showToast("数据获取失败，请重试！");
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
}
