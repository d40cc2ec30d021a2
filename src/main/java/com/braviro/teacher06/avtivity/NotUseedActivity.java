/*
 * Shows the user's coupons that the server returns for status "0", listed through a
 * NotUseedAdapter in a ListView, with the count written into tvNotUseTicket. getStudyTicket posts
 * to "users/coupons" with the status and the stored token, and a successful reply replaces
 * listTicket and feeds it to the adapter. The list is loaded on create when
 * FunctionUtil.hasTokenStartaActivty returns true, again on pull-to-refresh, and again when a
 * returning activity gives result code 4. Result code 3 closes this screen.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.NotUseedAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.TicketBean;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 未使用课程卡
 */
public class NotUseedActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private TextView tvNotUseTicket;
	
	private ListView lv;
	private NotUseedAdapter adapter;
	private List<TicketBean>listTicket;
	
	private SwipeRefreshLayout swipe;
	
	/**
	 * Sent as the "status" parameter on every request. OutTicketActivity calls the same endpoint
	 * with "2".
	 */
	String status="0";//0=未使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listTicket = new ArrayList<TicketBean>();
		// The adapter exists before initView runs, so the ListView can take it right away and is
		// only filled later through setData.
		adapter = new NotUseedAdapter(this);
		setContentView(R.layout.activity_not_useed);
		// This only posts the request. The handler runs later, on the main looper, after onCreate
		// returns, so the views that initView finds are assigned before the response touches them.
		if(FunctionUtil.hasTokenStartaActivty(this)){
			getStudyTicket();
		}
		initTitleBar();
		initView();
	}

	private void initTitleBar(){
		titleBar = (SZTitleBar)findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("未使用学习券");
	}
	
	private void initView(){
		tvNotUseTicket = (TextView)findViewById(R.id.tvNotUseTicket);
		lv = (ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
		
		
		
		swipe = (SwipeRefreshLayout)findViewById(R.id.swipeNotUse);
		// 设置动画颜色
		swipe.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe spinner is stopped at once. showLoading inside getStudyTicket shows
				// the progress instead.
				swipe.setRefreshing(false);
				getStudyTicket();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These are two separate checks on the child's result code: 4 reloads the list and 3
		// closes this screen. Any other code is ignored.
		if(resultCode==4){
			getStudyTicket();
		}if(resultCode==3){
			finish();
		}
	}
	private void getStudyTicket() {
		final String actionID = "users/coupons";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("status", status);
		// Falls back to an empty string when no token is stored.
		paramsMap.put("token", SharedPreferencesUtil.getString(mContext, "token", ""));
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				// A null body, or a successful reply with null data, leaves the list, the count
				// and the adapter as they were. The loading indicator is already hidden either
				// way.
				if (responseBody != null) {
					HttpResult result = HttpUtil
							.getHttpResult(responseBody);
					if (result.isSuccess()) {
						// 返回结果成功，就会返回Data对象
						if (result.getData() != null) {
							listTicket = HttpUtil.getResultBeans(result, TicketBean.class);
							// For example, three parsed beans give "X3".
							tvNotUseTicket.setText("X"+listTicket.size());
							adapter.setData(listTicket);
						}
					} else {// 如果返回的结果不成功，Message则表示提示信息
						// The server's own message is shown for a rejected request.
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
