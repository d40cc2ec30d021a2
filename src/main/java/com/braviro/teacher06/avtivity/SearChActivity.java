/*
 * Search screen with two panes: llSearch shows the saved history list and the hot-search tags, and
 * llSearchResult shows paged course results for a keyword. A search starts from an intent "key",
 * the title bar search button or a hot tag. Each of these switches to the result pane through
 * setHideSearch, records the keyword with addKey and asks the "lessons" action for page 1. Results
 * pile up in listCourse. Scrolling to the footer raises pageNo and fetches the next page while
 * hasMore is true, and pull-to-refresh starts again from page 1 with the title bar text. listNo
 * ties each reply to the search that asked for it.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.SearcheHistoryAdapter;
import com.braviro.teacher06.adapter.SecondCourseAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.CategorieBean;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.div.TagView_Teacher;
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
 * 搜索界面
 */
public class SearChActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private TagView_Teacher item1;
	private LinearLayout llSearch, llSearchResult, llSearchParent;
	private ListView lv, lvResoult;
	private TextView tvNoResult;
	private SearcheHistoryAdapter adapter;
	private SecondCourseAdapter adapterLesson;
	private Intent intent;
	private String key = "";
	/**
	 * Saved history keywords, least recently searched first, copied to the "search_key" preference
	 * by addKey.
	 */
	private List<String> listKey;
	private List<String> listString;
	private List<CategorieBean> listParent;
	private List<CourseBean> listCourse;
	private SwipeRefreshLayout swipe;
	/**
	 * Both scroll callbacks write this; the idle handler overwrites it with getLastVisiblePosition
	 * before reading it.
	 */
	private int lastVisibleIndex;
	/**
	 * The page the next getCourseList call asks for; hasMore records whether the last accepted
	 * reply brought any courses.
	 */
	private int pageNo = 1;
	private boolean hasMore;
	/**
	 * Raised by each request for page 1, so a late reply to an earlier search is dropped.
	 */
	private int listNo;
	View footView;
	TextView foot_text;
	ProgressBar foot_pbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_and_searchresult);
		listParent = new ArrayList<CategorieBean>();
		listString = new ArrayList<String>();
		listCourse = new ArrayList<CourseBean>();
		listKey = new ArrayList<String>();
		adapterLesson = new SecondCourseAdapter(this);
		intent = getIntent();
		key = intent.getStringExtra("key");
		// initTitleBar must run before initView, which reads titleBar for the history adapter and
		// may start a search from the intent key at once.
		initTitleBar();
		initView();
		getHotsearch();
		setScrollListener();
	}

	private void initView() {
		// 下拉刷新
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipeResult);
		swipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The swipe indicator is cleared at once; the request in loadData shows its own
				// progress through showLoading.
				swipe.setRefreshing(false);
				loadData();
			}
		});

		footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer_view, null);
		// 设置底部加载布局为禁用状态
		footView.setEnabled(false);
		foot_pbar = (ProgressBar) footView.findViewById(R.id.loading_bar);
		foot_text = (TextView) footView.findViewById(R.id.loading_text);

		llSearchParent = (LinearLayout) findViewById(R.id.llSearchParent);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		llSearchResult = (LinearLayout) findViewById(R.id.llSearchResult);
		llSearchResult.setVisibility(View.GONE);
		tvNoResult = (TextView) findViewById(R.id.tvNoResult);
		lv = (ListView) findViewById(R.id.lvSearch);
		lvResoult = (ListView) findViewById(R.id.lvResoult);
		// The footer is added before setAdapter and sits at position listCourse.size(); the item
		// click and the scroll handler both depend on that.
		lvResoult.addFooterView(footView);
		adapter = new SearcheHistoryAdapter(mContext);
		lvResoult.setAdapter(adapterLesson);
		lvResoult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the footer has a position equal to listCourse.size() and is ignored;
				// any other row opens CourseDetailActivity with that course's id.
				if (listCourse.size() != position) {
					Intent intent = new Intent();
					intent.setClass(mContext, CourseDetailActivity.class);
					intent.putExtra("id", listCourse.get(position).getId());
					mContext.startActivity(intent);

				}

			}
		});
		// The history list shows titleBar.getListKey(), and addKey refreshes it from the same
		// source.
		adapter.setData(titleBar.getListKey());
		lv.setAdapter(adapter);
		// Keys are stored as one comma-joined string with a trailing comma, e.g. "a,b,". split
		// drops the trailing empty piece; an empty history splits into one empty piece, left out.
		String[] str = SharedPreferencesUtil.getString(mContext, "search_key", "").split(",");
		for (String s : str) {
			if (s.length() != 0) {
				listKey.add(s);
			}
		}
		// Without an intent key the history pane shows. With one, the box is filled, the search
		// runs at once and the key is recorded.
		if (key == null || key.length() == 0) {
			llSearch.setVisibility(View.VISIBLE);
			llSearchResult.setVisibility(View.GONE);
		} else {
			titleBar.setEdKey(key);
			setHideSearch(key);
			addKey(key);
		}
		// 给listview设置点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 关闭下拉提示
				titleBar.getEdKey().dismissDropDown();
				// Picking a history row fills the box and records the key; unlike the tag and
				// button paths, it does not call setHideSearch.
				titleBar.setEdKey(titleBar.getListKey().get(position));
				addKey(titleBar.getListKey().get(position));
			}
		});

	}

	/**
	 * Starts again from page 1 with the current box text. The shown results are cleared and
	 * hasMore is set to false before the request goes out.
	 */
	public void loadData() {
		pageNo = 1;
		listCourse.clear();
		adapterLesson.notifyDataSetChanged();
		hasMore = false;
		getCourseList(titleBar.getEdKey().getText().toString());

	}

	public void refresh() {

	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftSideVisible(View.VISIBLE);
		titleBar.setLeftClickFinish(R.drawable.back, this);
		titleBar.setRightSearch("搜索", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box shows a toast and starts nothing.
				if (titleBar.getEdKey().getText().toString().length() == 0) {
					showToast("请输入关键字");
				} else {
					// 关闭下拉提示
					titleBar.getEdKey().dismissDropDown();
					addKey(titleBar.getEdKey().getText().toString());
					setHideSearch(titleBar.getEdKey().getText().toString());
				}

			}
		});

	}

	/**
	 * Moves key to the end of listKey, dropping any earlier copy, then rewrites the whole
	 * preference. For example, with history [a, b], addKey("a") gives [b, a], stored as "b,a,".
	 */
	public void addKey(String key) {
		String keys = "";
		if (listKey.contains(key)) {
			listKey.remove(key);
		}
		listKey.add(key);
		for (String savedKey : listKey) {
			keys += savedKey + ",";
		}
		SharedPreferencesUtil.setString(this, "search_key", keys);
		adapter.setData(titleBar.getListKey());
	}

	/**
	 * 获取课程列表
	 */
	private void getCourseList(String key) {
		String actionID = "lessons";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("title", "" + key);
		paramsMap.put("page", "" + pageNo);
		// The token is sent only when FunctionUtil.hasToken reports one.
		if (FunctionUtil.hasToken(this)) {
			paramsMap.put("token", SharedPreferencesUtil.getString(this, "token", ""));
		}
		// Page-1 requests raise listNo and later pages reuse it, so each reply knows which search
		// it belongs to. For example, searching "x" sets listNo to 1 and then searching "y" sets
		// it to 2. A late reply for "x" still carries 1, so both its success and its failure are
		// ignored.
		final int asked = pageNo == 1 ? ++listNo : listNo;
		// 创建一个AsyncHttpResponseHandler实例，并实现对应的回调方法
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				if (responseBody != null && asked == listNo) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						// Each accepted page is added to the end of listCourse. An empty page ends
						// paging by setting hasMore to false and changing the footer text.
						listCourse.addAll(HttpUtil.getResultBeans(result, CourseBean.class));
						if (HttpUtil.getResultBeans(result, CourseBean.class).size() == 0) {
							hasMore = false;
							foot_pbar.setVisibility(View.GONE);
							foot_text.setText("没有更多数据!");
						} else {
							hasMore = true;
							foot_pbar.setVisibility(View.GONE);
							foot_text.setText("上滑加载更多数据");
						}
						// setData receives the whole accumulated list each time.
						adapterLesson.setData(listCourse);

					} else {
						showToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showToast("数据获取失败，下拉刷新！");
				// A failed next page is asked for again by the next scroll to the footer.
				if (asked == listNo && pageNo > 1) {
					// The scroll handler raised pageNo for this request, so lowering it points
					// back at the failed page. For example, if page 3 fails, pageNo returns to 2
					// and the next scroll raises it to 3 again. A page-1 failure leaves pageNo
					// alone.
					pageNo--;
					foot_pbar.setVisibility(View.GONE);
					foot_text.setText("上滑加载更多数据");
				}
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	/**
	 * 获取热门搜索
	 */
	private void getHotsearch() {
		String actionID = "hot_search";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 创建一个AsyncHttpResponseHandler实例，并实现对应的回调方法
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						if (result.getData() != null) {
							listString = (List<String>) result.getData();
							for (int i = 0; i < listString.size(); i++) {
								CategorieBean bean = new CategorieBean();
								bean.setName(listString.get(i));
								listParent.add(bean);
							}

							TagView_Teacher tagView = new TagView_Teacher(mContext, llSearchParent);
							tagView.setFlag("search");
							tagView.setData(listParent);
							// Tapping a tag records the name, fills the box and runs the search,
							// as the title bar button does.
							tagView.setOnchanged(new TagView_Teacher.onChangedListener() {

								@Override
								public void setString(String name, String id) {
									// 关闭下拉提示
									titleBar.getEdKey().dismissDropDown();
									addKey(name);
									titleBar.setEdKey(name);
									setHideSearch(name);
								}
							});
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
	 * Shows the result pane, clears the old results and asks for page 1 of key. Because pageNo is
	 * 1, getCourseList raises listNo, so replies to earlier searches are dropped.
	 */
	private void setHideSearch(String key) {
		llSearchResult.setVisibility(View.VISIBLE);
		llSearch.setVisibility(View.GONE);
		listCourse.clear();
		adapterLesson.notifyDataSetChanged();
		pageNo = 1;
		getCourseList(key);

	}

	public void setScrollListener() {
		lvResoult.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					lastVisibleIndex = view.getLastVisiblePosition();
					// The bottom is reached when the last visible position equals
					// listCourse.size(), that is, when the footer is showing. pageNo is raised
					// before the request, so the request asks for the next page.
					// While the footer shows a page loading, reaching it asks for nothing more.
					if (listCourse.size() != 0 && listCourse.size() == lastVisibleIndex
							&& foot_pbar.getVisibility() != View.VISIBLE) {
						if (hasMore) {
							pageNo++;
							getCourseList(titleBar.getEdKey().getText().toString());
							// The footer's progress bar appears once the request is sent. A
							// success hides it, and so does a failure of a later page of the
							// current search.
							foot_pbar.setVisibility(View.VISIBLE);
							foot_text.setText("正在加载更多数据");
						} else {
							foot_pbar.setVisibility(View.GONE);
							foot_text.setText("没有更多数据");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The idle handler overwrites this index before it is read.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});
	}

}
