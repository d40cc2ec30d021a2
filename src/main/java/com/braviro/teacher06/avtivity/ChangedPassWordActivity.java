/*
 * Changes the user's password from four fields: phone number, old password, new password and the
 * new password repeated. onClick on the OK button checks these fields in a fixed order and calls
 * getChangedPass only when every check passes. getChangedPass posts the stored token with the old
 * and new passwords to password/save and closes the screen after a server success. The phone
 * number is validated but not included in the request.
 */
package com.braviro.teacher06.avtivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.MatcherUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ChangedPassWordActivity extends BaseActivity
{

	private SZTitleBar titleBar;
	private Button btnOk;

	/**
	 * edName holds the phone number, edPassWord the new password and edAgsinPassword its
	 * repetition.
	 */
	private EditText edPassWord, edName, edOldPassword,edAgsinPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changed_password);
		initTitleBar();
		initView();
		
	}

	private void initTitleBar()
	{
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("重置密码");
	}

	private void initView()
	{
		edName = (EditText) findViewById(R.id.edName);
		edPassWord = (EditText) findViewById(R.id.edNewPassword);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		edOldPassword = (EditText)findViewById(R.id.edOldPass);
		edAgsinPassword = (EditText)findViewById(R.id.edAgainPassword);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btnOk:
			{
				String again = edAgsinPassword.getText().toString();
				String newpass = edPassWord.getText().toString();
				String phone = edName.getText().toString();
				String oldPass = edOldPassword.getText().toString();
				// Any empty field produces a single toast, and the empty-phone message takes
				// priority. For example, an empty phone together with an empty old password shows
				// only the phone message.
				if (phone.length() == 0 || again.length() == 0 ||newpass.length() == 0 ||oldPass.length()==0)
				{
					if(phone.length() == 0)
					{
						showToast("手机号为空");
					}
					else
					{
						showToast("密码为空");
					}
					
				}
				// Repeats the emptiness test so that the checks below run only when all four
				// fields are filled. When a field is empty, the toast above is the only feedback.
				if (phone.length() == 0 || oldPass.length()==0 ||newpass.length() == 0 || again.length() == 0)
					{
						
					}
				else{
						// Each failed check shows its own toast and leaves the switch, so the user
						// sees only the first problem.
						if(!MatcherUtil.isPhone(phone))
						{
							showToast("手机号输入不正确");
							break;	
						}
						// The length counts characters, so "12345" is rejected and "123456"
						// passes; the old password gets no length check.
						if (newpass.length() < 6)
						{
							showToast("新密码不能少于6位数");
							break;
						}
						// The comparison is exact, including case and spaces, and only a match
						// reaches the request.
						if (again.equals(newpass))
						{
							getChangedPass();
							break;
						}
						else
						{
							showToast("两次密码不一致");
						}
					}
				}
		}
	}

	private void getChangedPass()
	{
		String actionID = "password/save";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getString(ChangedPassWordActivity.this, "token", ""));
		// Reads the fields directly instead of receiving the values that onClick checked.
		paramsMap.put("new", edPassWord.getText().toString());
		paramsMap.put("old", edOldPassword.getText().toString());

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
						showToast("密码修改成功");
						// Unlike the name and gender screens, nothing is passed back with
						// setResult before closing.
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
