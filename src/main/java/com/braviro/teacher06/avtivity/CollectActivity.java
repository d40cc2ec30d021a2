/*
 * Shows the signed-in user's favourite courses as a paged, swipe-to-delete list and lets them open
 * a course or remove a favourite. Each resume calls loadData, which clears listCourse and resets
 * pageNo to 1 before getCollectList posts the request; that request's callback appends the page,
 * updates the footer text and switches between the list and the empty panel. The scroll listener
 * asks for the next page once the footer row is on screen, but only while hasMore is true. A swipe
 * delete posts to the server and removes the row only after the server reports success. The result
 * code set on leaving depends on whether a delete happened and whether a token is present.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.MoreAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.div.swipemenu.SwipeMenu;
import com.braviro.teacher06.div.swipemenu.SwipeMenuCreator;
import com.braviro.teacher06.div.swipemenu.SwipeMenuItem;
import com.braviro.teacher06.div.swipemenu.SwipeMenuListView;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;
import com.braviro.teacher06.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CollectActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private LinearLayout llCarching, llCarched, noCourse;
	private TextView tvBanlance, tvText1, tvText2;
	private SwipeRefreshLayout swipe;
	private SwipeMenuListView swipelist;
	private List<CourseBean> listCourse;
	private View footView;
	private ProgressBar foot_pbar;
	private TextView foot_text;
	/**
	 * Last list position on screen; onScroll keeps it current and onScrollStateChanged re-reads it
	 * when scrolling stops.
	 */
	private int lastVisibleIndex;
	/**
	 * Page requested by getCollectList: loadData sets it back to 1 and the scroll listener raises
	 * it by one before each further request.
	 */
	private int pageNo = 1;
	/**
	 * True when the last page fetched had at least one course; the scroll listener fetches another
	 * page only while it is true.
	 */
	private boolean hasMore;
	/**
	 * Set once a delete succeeds, so the title bar's back arrow returns result 1 instead of 3.
	 */
	private boolean isDelete;
	/**
	 * Id of the course being removed; it is set just before getDeleteCollect, which reads this
	 * field rather than a parameter.
	 */
	private String lesson_id = "";
	private MoreAdapter adapter;
	private boolean isLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		listCourse = new ArrayList<CourseBean>();
		adapter = new MoreAdapter(CollectActivity.this);
		initTitleBar();
		initView();
		setScrollListener();
	}

    @Override
    public void onResume() {
    	super.onResume();
    	// Reloads from the first page on every resume, so the list picks up changes made on other
    	// screens, but only when the token check passes.
    	if(FunctionUtil.hasTokenStartaActivty(this)){
    		loadData();
    	}
    }

	/**
	 * Shows the empty panel instead of the list when listCourse holds no courses.
	 */
	private void showListOrEmptyPanel() {
		if (listCourse.size() != 0) {
			swipelist.setVisibility(View.VISIBLE);
			noCourse.setVisibility(View.GONE);
		} else {
			noCourse.setVisibility(View.VISIBLE);
			swipelist.setVisibility(View.GONE);
		}

	}

	private void initTitleBar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftFinish(R.drawable.fanhui_03, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a delete the caller gets result 1; otherwise it gets 3 if a token is
				// stored, and no result is set if none is stored.
				if (isDelete) {
					setResult(1);
					finish();
				} else {
					if(FunctionUtil.hasToken(CollectActivity.this)){
						setResult(3);
					}

					finish();
				}
			}
		});
		titleBar.setTitle("我的收藏");
	}

	@Override
	public void onBackPressed(){
		// The hardware back key ignores isDelete and returns only 3 (with a token) or nothing.
		if(FunctionUtil.hasToken(CollectActivity.this)){
			setResult(3);
		}
		finish();
	}

	private void initView() {
		tvText2 = (TextView) findViewById(R.id.tvText2);
		tvText1 = (TextView) findViewById(R.id.tvText1);
		noCourse = (LinearLayout) findViewById(R.id.noCourse);
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.listview_footer_view, null);
		// The footer row shows loading text only and does not respond to taps.
		footView.setEnabled(false);
		foot_pbar = (ProgressBar) footView.findViewById(R.id.loading_bar);
		foot_text = (TextView) footView.findViewById(R.id.loading_text);
		swipelist = (SwipeMenuListView) findViewById(R.id.swipelist);
		// The footer is added before setAdapter, as older platform versions require of a ListView.
		swipelist.addFooterView(footView);
		swipelist.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(UIUtil.dip2px(mContext, 100));
				// set item title
				deleteItem.setTitle("删除");
				// set item title color and font size
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(20);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		swipelist.setMenuCreator(creator);
		swipelist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Index 0 is the only item the menu creator adds, the delete button.
				switch (index) {
				case 0:
					lesson_id = listCourse.get(position).getId();
					getDeleteCollect(position);
					break;
				}
				return false;
			}
		});

		swipelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at index listCourse.size(), so with 3 courses a tap on position
				// 3 is the footer and opens nothing.
				if (listCourse.size() != position) {
					Intent intent = new Intent();
					intent.setClass(mContext, CourseDetailActivity.class);
					intent.putExtra("id", listCourse.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});

		swipe = (SwipeRefreshLayout) findViewById(R.id.swipeFav);
		swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The pull spinner is hidden at once; loadData shows its own loading indicator
				// instead.
				swipe.setRefreshing(false);
				loadData();

			}
		});
	}

	public void loadData() {
		// Page 1 and an empty list, so the next response replaces the list rather than adding to
		// it.
		pageNo = 1;
		listCourse.clear();
		foot_pbar.setVisibility(View.GONE);
		foot_text.setText("下拉加载更多数据");
		// Setting the adapter again puts the list back at its top.
		swipelist.setAdapter(adapter);
		getCollectList();
	}

	private void getCollectList() {

		String actionID = "users/favorites";

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token",
				SharedPreferencesUtil.getString(CollectActivity.this, "token",
						""));
		paramsMap.put("page", pageNo + "");

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {

					HttpResult result = HttpUtil.getHttpResult(responseBody);

					if (result.isSuccess()) {
						if (result.getData() != null) {
							// Pull-to-refresh is switched off after a successful load and switched
							// back on only when a load fails or the server rejects it.
							swipe.setEnabled(false);
							listCourse.addAll(HttpUtil.getResultBeans(result,
									CourseBean.class));
							// An empty or missing page ends paging: for example, if page 3 returns
							// no courses, hasMore becomes false and scrolling to the footer only
							// shows the no-more text.
							if (HttpUtil.getResultBeans(result,
									CourseBean.class) == null
									|| HttpUtil.getResultBeans(result,
											CourseBean.class).size() == 0) {
								hasMore = false;
								foot_pbar.setVisibility(View.GONE);
								foot_text.setText("没有更多数据");
							} else {
								hasMore = true;
								foot_pbar.setVisibility(View.GONE);
								foot_text.setText("上滑加载更多数据");
							}
							// The adapter is handed the whole list built up so far, not just the
							// new page.
							adapter.setData(listCourse);
							showListOrEmptyPanel();
						}
					} else {
						showToast(result.getMessage());
						swipe.setEnabled(true);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideLoading();
				swipe.setEnabled(true);
				showToast("数据获取失败，请重试！");

			}

		};

		showLoading();

		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	private void getDeleteCollect(final int position) {

		String actionID = "favorites/delete";

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token",
				SharedPreferencesUtil.getString(CollectActivity.this, "token",
						""));
		paramsMap.put("lesson_id", lesson_id + "");

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {

					HttpResult result = HttpUtil.getHttpResult(responseBody);

					if (result.isSuccess()) {
						showToast("已取消收藏");
						isDelete = true;
						// Removes the row by the position captured when the menu was swiped, so
						// the list has to be unchanged until the response arrives.
						listCourse.remove(position);
						adapter.setData(listCourse);
						showListOrEmptyPanel();
					} else {
						showToast(result.getMessage());
						// A rejected delete writes its message into the empty panel's text and
						// hides its second line.
						tvText1.setText("数据获取失败，" + result.getMessage());
						tvText2.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				tvText1.setText("数据获取失败，");
				tvText2.setText("下拉重新加载");
				hideLoading();
				showToast("数据获取失败，请重试！");

			}
		};

		showLoading();

		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	public void setScrollListener() {

		swipelist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The footer's index equals listCourse.size(), so the two are equal exactly
					// when the footer is the last row on screen.
					lastVisibleIndex = view.getLastVisiblePosition();
					// Example: with 10 courses the footer is at index 10, so stopping with
					// position 10 visible and hasMore true asks for page 2.
					if (listCourse.size() != 0
							&& listCourse.size() == lastVisibleIndex) {
						if (hasMore) {
							pageNo++;
							getCollectList();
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Same value as getLastVisiblePosition, worked out from the first visible row and
				// the count of visible rows.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 from a started screen reloads the favourites; result 3 closes this screen too.
		if(resultCode == 4){
			loadData();
		}
		if(resultCode == 3){
			finish();
		}
	}
}
