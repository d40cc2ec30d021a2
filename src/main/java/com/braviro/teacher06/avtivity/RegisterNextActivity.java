/*
 * Second registration step: takes a phone number, password and SMS code, asks the "sms" action to
 * send a code and submits the account to the "reg" action. Clicks on the password toggle,
 * agreement link, code button and register button all go to the shared onClick, which checks the
 * input before either request is sent. The agreement image has its own listener that flips
 * isAgree. A successful code request starts a ten-second countdown run by hand and runable, which
 * keeps the code button disabled until it turns it back on. A successful registration stores the
 * returned data as the token and opens MainActivity.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.MainActivity;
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

/**
 * 下一步注册页面
 */
public class RegisterNextActivity extends BaseActivity {

	private SZTitleBar titleBar;
	private Button btnShowPass, btnGetVoriCord, btnRegister;
	private TextView tvAgreement;
	private EditText edPass, edPhone, edVoriCode;
	/**
	 * isShow records whether the password shows as plain text. isAgree is set only by taps on
	 * imgAgree, and registration requires it.
	 */
	boolean isShow, isAgree;
	private ImageView imgAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("账号注册");
	}

	private void initView() {
		edPass = (EditText) findViewById(R.id.edPass);
		edPhone = (EditText) findViewById(R.id.edPhone);
		edVoriCode = (EditText) findViewById(R.id.edSetVoriCord);
		btnGetVoriCord = (Button) findViewById(R.id.btnGetVoriCord);
		btnGetVoriCord.setOnClickListener(this);
		btnShowPass = (Button) findViewById(R.id.btnShowPass);
		btnShowPass.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		tvAgreement.setOnClickListener(this);
		imgAgree = (ImageView) findViewById(R.id.imgAgree);
		// Each tap flips isAgree and swaps the image to match, so the picture and the flag always
		// agree.
		imgAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAgree) {

					imgAgree.setImageResource(R.drawable.wd_smright);
					isAgree = true;
				} else {

					imgAgree.setImageResource(R.drawable.wd_sm);
					isAgree = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);// 继承父类点击事件，请先在baseActivity类中配置
		switch (v.getId()) {
		case R.id.btnShowPass:
			// With an empty password field the toggle does nothing, so isShow and the button text
			// stay as they were.
			if (edPass.getText().toString().length() != 0) {
				if (!isShow) {// 如果密码隐藏(不选中)，走这个判断
					edPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
					isShow = true;
					btnShowPass.setText("不显示");
					edPass.setSelection(edPass.getText().toString().length());// 设置光标
				} else {// 如果密码显示，走这个判断
					edPass.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码不显示
					isShow = false;
					btnShowPass.setText("显示");
					edPass.setSelection(edPass.getText().toString().length());// 设置光标
				}
			}
			break;
		case R.id.tvAgreement:
			startActivity(new Intent(mContext, AgreementActivity.class));
			break;
		case R.id.btnGetVoriCord:
			// An empty field gets the same message as a malformed number; MatcherUtil.isPhone
			// judges the format.
			if (edPhone.getText().toString().length() == 0 || !MatcherUtil.isPhone(edPhone.getText().toString())) {
				showToast("请输入正确的手机号");
				return;
			}
			getVeriCode();
			break;
		case R.id.btnRegister:
			String phone = edPhone.getText().toString();
			String pass = edPass.getText().toString();
			String voriCord = edVoriCode.getText().toString();

			// Checks run in a fixed order and stop at the first failure: empty fields (phone, then
			// password, then code), phone format, a password shorter than 6 characters, then the
			// agreement. For example, a 5-character password with a valid phone and code shows the
			// length message and sends nothing.
			if (phone.length() == 0 || pass.length() == 0 || voriCord.length() == 0) {
				if (phone.length() == 0) {
					showToast("手机号码不能空");
				} else if (pass.length() == 0) {
					showToast("密码不能为空");
				} else if (voriCord.length() == 0) {
					showToast("验证码不能为空");
				}
				return;
			}
			if (!MatcherUtil.isPhone(phone)) {
				showToast("请输入正确的电话号码");
				return;
			}

			if (pass.length() < 6) {
				showToast("密码不能少于6位");
				return;
			}

			if (!isAgree) {
				showToast("请点击同意条款");
				return;
			}
			getRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the three field values, read again at send time, to the "reg" action; showLoading
	 * comes before the post and both callbacks call hideLoading.
	 */
	private void getRegister() {
		String actionID = "reg";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("account", "" + edPhone.getText().toString());
		paramsMap.put("password", "" + edPass.getText().toString());
		paramsMap.put("code", edVoriCode.getText().toString());
		// 创建一个AsyncHttpResponseHandler实例，并实现对应的回调方法
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					// Only a successful result with non-null data stores the token and leaves this
					// screen; a successful result with null data only hides the loading state.
					if (result.isSuccess()) {
						if (result.getData() != null) {
							// 保存token到sharedpreferences中
							SharedPreferencesUtil.setString(RegisterNextActivity.this, "token", result.getData() + "");
							startActivity(new Intent(mContext, MainActivity.class));
							// finish removes this screen, so pressing Back in MainActivity does
							// not return to registration.
							finish();
						}
					} else {
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showToast("数据获取失败，请重试！");
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	/**
	 * tickCount counts countdown ticks. It is reset to 0 when the countdown ends, so the next
	 * countdown starts from 9 again.
	 */
	int tickCount;

	// 自定义循环，每秒刷新倒计时
	Handler hand = new Handler();
	/**
	 * The runnable posts its own next run before it checks the count, so the countdown keeps
	 * ticking unless the end branch removes that pending post. Starting from tickCount 0, runs one
	 * second apart show 9, 8 ... 0. The eleventh run computes -1, resets tickCount to 0, stops the
	 * repeats and replaces the -1 text with the retry label.
	 */
	Runnable runable = new Runnable() {

		@Override
		public void run() {
			hand.postDelayed(this, 1000);
			final int remaining = 9 - tickCount++;
			btnGetVoriCord.setText(remaining + "s 重新获取验证码");
			if (remaining == -1) {// 倒计时结束时恢复点击状态
				tickCount = 0;
				hand.removeCallbacks(runable);
				btnGetVoriCord.setText("再次获取验证码");
				btnGetVoriCord.setEnabled(true);
				// Puts back the enabled background that the successful code request swapped for
				// f8_sel.
				btnGetVoriCord.setBackgroundResource(R.drawable.login_sel);
				btnGetVoriCord.setTextColor(getResources().getColor(R.color.white));

			}
		}
	};

	/**
	 * Asks the "sms" action to send a code to the entered number; onClick has already checked the
	 * number's format.
	 */
	private void getVeriCode() {
		String actionID = "sms";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", "" + edPhone.getText().toString());
		// 创建一个AsyncHttpResponseHandler实例，并实现对应的回调方法
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						btnGetVoriCord.setTextColor(getResources().getColor(R.color.white));
						btnGetVoriCord.setBackgroundResource(R.drawable.f8_sel);
						btnGetVoriCord.setText("10s 重新获取");
						// The button is disabled and shows 10s. runable runs one second later, so
						// its first tick shows 9 and the count continues without a gap.
						btnGetVoriCord.setEnabled(false);
						hand.postDelayed(runable, 1000);
					} else {
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showToast("数据获取失败，请重试！");
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	@Override
	protected void onDestroy() {
		// A countdown still running stops with the screen.
		hand.removeCallbacks(runable);
		super.onDestroy();
	}
}
