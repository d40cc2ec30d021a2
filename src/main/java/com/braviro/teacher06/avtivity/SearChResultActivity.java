/*
 * Result screen with a ListView backed by MoreAdapter, under a title bar with back and search
 * actions; the incoming "key" extra is only shown as a toast.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.MoreAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;

/**
 * 搜索结果界面
 */
public class SearChResultActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private ListView lv;
	private MoreAdapter adapter;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		intent = getIntent();
		String key = intent.getStringExtra("key");
		showToast(key);
		initTitleBar();
		adapter = new MoreAdapter(mContext);
		// initView assigns lv, so it must run before setAdapter on the next line.
		initView();
		lv.setAdapter(adapter);

	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);

	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftSideVisible(View.VISIBLE);
		titleBar.setLeftClickFinish(R.drawable.back, this);
		// Passes this activity as the listener for the search action.
		titleBar.setRightSearchClick("搜索", this);
	}

	public void refresh() {

	}

}
