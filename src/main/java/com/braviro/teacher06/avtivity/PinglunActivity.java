/*
 * Screen for writing a review of a lesson. The lesson id, its title and its header image URL come
 * from the intent extras "id", "name" and "url". Three Pinglun_View rows report star ratings
 * through onChangedListener into desc_star, explain_star and service_star. The OK button checks
 * that the text has at least 10 characters, then getComments posts everything with the token to
 * "comments/save". On success it sets result 1 and closes.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.Pinglun_View;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.ImageLoaderUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class PinglunActivity extends BaseActivity {
	private SZTitleBar titleBar;

	private ImageView imghead;
	private TextView tvTitle;
	private EditText edContent;
	private Button btnOk;

	private Pinglun_View item1;
	private Pinglun_View item2;
	private Pinglun_View item3;

	/**
	 * These empty defaults are replaced in onCreate by the intent extras.
	 */
	private String lesson_id = "";
	private String name = "";
	private String url = "";

	/**
	 * Each rating starts at "5", so a row the user never touches is sent as 5.
	 */
	private String desc_star = "5";
	private String explain_star = "5";
	private String service_star = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		lesson_id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("撰写评论");
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_activty_pinglun_title);
		tvTitle.setText(name);
		edContent = (EditText) findViewById(R.id.ed_activty_pinglun_content);
		btnOk = (Button) findViewById(R.id.btn_activity_pinglun_ok);
		imghead = (ImageView) findViewById(R.id.img_activty_pinglun_titleHead);
		ImageLoaderUtil.loadImg(url, imghead);
		item1 = (Pinglun_View) findViewById(R.id.item_activity_pinglun_item1);
		// Every rating row is set up the same way: click handling is turned on, then its listener
		// turns the reported int into the matching string field. For example, 3 becomes "3".
		item1.setOnclickListener();
		item1.setChagedlistener(new Pinglun_View.onChangedListener() {
			@Override
			public void setNum(int num) {
				desc_star = num + "";
			}
		});
		item2 = (Pinglun_View) findViewById(R.id.item_activity_pinglun_item2);
		item2.setOnclickListener();
		item2.setChagedlistener(new Pinglun_View.onChangedListener() {
			@Override
			public void setNum(int num) {
				explain_star = num + "";
			}
		});
		item3 = (Pinglun_View) findViewById(R.id.item_activity_pinglun_item3);
		item3.setOnclickListener();
		item3.setChagedlistener(new Pinglun_View.onChangedListener() {
			@Override
			public void setNum(int num) {
				service_star = num + "";
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edContent.getText().toString();
				// Counts characters as typed, spaces included, with no trimming. Nine characters
				// show the toast, ten characters submit.
				if (content.length() < 10) {
					showToast("请输入10个字以上的评论");
				} else {
					getComments();
				}

			}
		});
	}

	private void getComments() {
		final String actionID = "comments/save";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("lesson_id", lesson_id + "");
		// Sends the latest value from each rating listener, or "5" if that row never reported one.
		paramsMap.put("desc_star", desc_star + "");
		paramsMap.put("explain_star", explain_star + "");
		paramsMap.put("service_star", service_star + "");
		// Reads the field again at send time, which is the same text that passed the length check
		// in the click handler.
		paramsMap.put("content", edContent.getText().toString());
		paramsMap.put("token", SharedPreferencesUtil.getString(mContext, "token", "") + "");
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						showToast("评论成功");
						// Result code 1 tells the launching activity that the review was saved
						// before this screen closes.
						setResult(1);
						finish();
					} else {// 如果返回的结果不成功，Message则表示提示信息
						// The server's own message is shown for a rejected request, and the screen
						// stays open so the user can edit and retry.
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
