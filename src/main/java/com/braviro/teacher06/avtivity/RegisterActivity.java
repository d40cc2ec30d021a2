/*
 * Account registration entry screen. It sets up a title bar whose back button finishes the screen,
 * and makes llRegister open RegisterNextActivity through FunctionUtil.startActivityForCla.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.util.FunctionUtil;

/***
 * 账号注册
 * 
 */
public class RegisterActivity extends BaseActivity {

	private SZTitleBar titleBar;
	private LinearLayout llRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("账号注册");
	}

	private void initView() {
		llRegister = (LinearLayout) findViewById(R.id.llRegister);
		// The whole llRegister layout is the tap target. Each tap starts RegisterNextActivity, and
		// no result is read back here.
		llRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FunctionUtil.startActivityForCla(mContext,RegisterNextActivity.class);
			}
		});
	}

}
