/*
 * Lists the user's course play records from "users/plays" in a ListView through PlayRecordAdapter.
 * Tapping a row opens CourseDetailActivity with that record's id. An empty result shows the
 * llNoPlayRecord panel. Records are loaded on create when FunctionUtil.hasTokenStartaActivty
 * passes, on pull-to-refresh, and when a child returns result code 4, while code 3 closes this
 * screen. Both the title-bar back button and the system back key set result 3 when
 * FunctionUtil.hasToken is true, and then finish.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.PlayRecordAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.CourseBean;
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
 * 课程播放记录
 *
 */
public class PlayedRecordActivity extends BaseActivity{
	private SZTitleBar titleBar;
	private LinearLayout llNoPlayRecord;
	private TextView tvText1;

	private ListView lv;
	private PlayRecordAdapter adapter;
	private List<CourseBean>listPlayRecord;

	private SwipeRefreshLayout swipe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_record);
		listPlayRecord=new ArrayList<CourseBean>();
		adapter = new PlayRecordAdapter(this);
		initTitleBar();
		initView();
		if(FunctionUtil.hasTokenStartaActivty(this)){
			getPlayRecordList();
		}
	}

	private void initTitleBar(){
		titleBar = (SZTitleBar)findViewById(R.id.titlebar);
		titleBar.setLeftFinish(R.drawable.fanhui_03,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed, so either way out reports 3 only when the user holds
				// a token, and finishes either way.
				if(FunctionUtil.hasToken(PlayedRecordActivity.this)){
					setResult(3);
				}
				finish();
			}
		});
		titleBar.setTitle("播放记录");

	}

	private void initView(){
		llNoPlayRecord = (LinearLayout)findViewById(R.id.llNoPlayRecord);
		// Hidden until a load returns no records, so the panel does not flash before data arrives.
		llNoPlayRecord.setVisibility(View.GONE);
		tvText1 = (TextView)findViewById(R.id.tvText1);

		lv = (ListView)findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				i.setClass(PlayedRecordActivity.this, CourseDetailActivity.class);
				// position indexes listPlayRecord, the same list passed to the adapter on each
				// load, so the tapped row and the id stay in step.
				i.putExtra("id", listPlayRecord.get(position).getId());
				startActivity(i);

			}
		});

		swipe = (SwipeRefreshLayout)findViewById(R.id.swipePlayRecord);
		// 设置动画颜色
		swipe.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The swipe spinner is stopped at once. showLoading inside getPlayRecordList shows
				// the progress instead.
				swipe.setRefreshing(false);
				getPlayRecordList();
			}
		});

	}

	private void getPlayRecordList(){
		final String actionID = "users/plays";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Falls back to an empty string when no token is stored.
		paramsMap.put("token", SharedPreferencesUtil.getString(this, "token", ""));
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil
							.getHttpResult(responseBody);
					if (result.isSuccess()) {
						// 返回结果成功，就会返回Data对象
						if (result.getData() != null) { 
							listPlayRecord = HttpUtil.getResultBeans(
									result, CourseBean.class);
							// For example, zero records shows the panel with "您没有播放记录". A later
							// load with any records hides it again.
							if(listPlayRecord.size()==0||listPlayRecord==null){
								llNoPlayRecord.setVisibility(View.VISIBLE);
								tvText1.setText("您没有播放记录");
							}else{
								llNoPlayRecord.setVisibility(View.GONE);
							}
							// Called for empty lists too, so stale rows from an earlier load are
							// cleared.
							adapter.setData(listPlayRecord);

						}
					} else {// 如果返回的结果不成功，Message则表示提示信息
						// The server's own message is shown. The earlier list and the empty-state
						// panel stay as they were.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These are two separate checks: code 4 reloads the records and code 3 closes this screen
		// as well.
		if(resultCode==4){
			getPlayRecordList();
		}if(resultCode==3){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if(FunctionUtil.hasToken(this)){
			setResult(3);
		}
		finish();
	}
}
