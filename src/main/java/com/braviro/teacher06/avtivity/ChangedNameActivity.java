/*
 * Edits the user's nickname and saves it to the server. onCreate takes the current gender from the
 * Intent. The title bar's save button copies the EditText text into name and calls getUserUpdate.
 * A successful users/update response returns the new name to the caller and closes the screen.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class ChangedNameActivity extends BaseActivity
{

	private SZTitleBar titleBar;
	private ImageView imgDelete;
	private EditText tvName;

	/**
	 * Never edited here; it is resent with the nickname so the request carries both fields.
	 */
	private String gender = "";
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_changed_name);
		gender = getIntent().getStringExtra("gender");
		initTitleBar();
		initView();
	}

	private void initTitleBar()
	{
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("修改昵称");
		titleBar.setRightTextButton("保存", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The text is used as typed, with no trimming or length check, so an empty field
				// is sent as an empty nickname.
				name = tvName.getText().toString();
				getUserUpdate();
			}
		});
	}

	private void initView()
	{
		tvName = (EditText) findViewById(R.id.tvName);
		imgDelete = (ImageView) findViewById(R.id.imgDelete);
		imgDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clearing the field sends nothing; only the save button starts a request.
				tvName.setText("");
			}
		});
	}

	private void getUserUpdate()
	{
		String actionID = "users/update";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getString(ChangedNameActivity.this, "token", ""));
		paramsMap.put("nickname", "" + name);
		// If the Intent carried no "gender" extra, the string concatenation sends the text "null"
		// as the sex value.
		paramsMap.put("sex", "" + gender);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				hideLoading();
				if (null != responseBody)
				{
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess())
					{
						showToast("修改昵称成功");
						// Only the nickname goes back to the caller, under "name" with RESULT_OK.
						setResult(RESULT_OK, new Intent().putExtra("name", name));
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
