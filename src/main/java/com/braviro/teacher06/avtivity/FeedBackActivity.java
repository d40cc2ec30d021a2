/*
 * Lets the user type and submit feedback to the server and closes the screen once the server
 * accepts it. showNetworkState shows either the form or a no-network panel, and its retry button
 * checks again. Submit clicks pass through a time gate and an empty-text check before
 * getAdviseSave posts the text together with the stored token.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class FeedBackActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private EditText edContent;
	private Button btnCommit,btnLoad;
	private LinearLayout ll,noNetwork;
	/**
	 * Time of the last submit click in milliseconds; it starts at 0, so the first click always
	 * passes the gate.
	 */
	long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitleBar();
		initView();
		showNetworkState();
		  Intent intent = new Intent();       
		  sendBroadcast(intent);  
	}

	/**
	 * Chooses between the form and the no-network panel from the connection state at the moment of
	 * the call; it is not called again when the connection changes.
	 */
	private void showNetworkState() {
		if (FunctionUtil.isNetworkConnected(mContext)) {
			ll.setVisibility(View.VISIBLE);
			noNetwork.setVisibility(View.GONE);
		} else{
			noNetwork.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("反馈建议");
	}



	private void initView() {
		edContent = (EditText) findViewById(R.id.edContent);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnLoad = (Button) findViewById(R.id.btnLoad);
		ll = (LinearLayout) findViewById(R.id.ll);
		noNetwork = (LinearLayout) findViewById(R.id.noNetwork);
		btnLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNetworkState();
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				long aftreTime = System.currentTimeMillis();
				// Clicks within 1500 ms of the previous click are ignored and still move the
				// timestamp: clicks at 0, 1000 and 2000 ms after a first accepted click are all
				// dropped, because each gap is under 1500 ms.
				if (aftreTime - firstTime < 1500) {
					firstTime = aftreTime;
				} else {
					firstTime = aftreTime;
					String ed = edContent.getText().toString();
					// Only completely empty text is refused; text made only of spaces is still
					// sent.
					if (ed.length() == 0) {
						showToast("请输入反馈内容");
					} else {
						getAdviseSave() ;
					}
				}
			}
		});
	}

	private void getAdviseSave() {

		String actionID = "advise/save";

		Map<String, String> paramsMap = new HashMap<String, String>();
		// The text is read again when the request is built, so it is whatever the field holds at
		// that moment.
		paramsMap.put("content", edContent.getText().toString());
		paramsMap.put("token",SharedPreferencesUtil.getString(FeedBackActivity.this,"token",""));


		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);

					if (result.isSuccess()) {
						showToast("反馈提交成功");
						// The screen closes only on success; on failure the typed text stays in
						// the field so it can be sent again.
						FeedBackActivity.this.finish();

					} else {
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideLoading();
				showToast("数据获取失败，请重试！");

			}
		};

		showLoading();

		HttpUtil.post(actionID, paramsMap, responseHandler);
	}


}
