/*
 * Lists the courses of one recommendation, whose id and name arrive as intent extras. Results are
 * fetched page by page from the "lessons" action. A pull to refresh restarts at page 1 through
 * loadData. Stopping the scroll at the footer row requests the next page while hasMore is true.
 * The page, listNo, hasMore and footer views are shared between the scroll listener and the reply
 * handlers. listNo lets a reply from an older list be dropped after a reload.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.MoreAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 功能：课程推荐的更多页
 */
public class MoreActivity extends BaseActivity {

    private SZTitleBar titleBar;

    private TextView tvTitle;
    private ListView lv;
    private MoreAdapter adapter;
    /**
     * Taken from the "id" extra and sent as "recommend_id" with every page request.
     */
    private String recommendId;
    private String recommendName;

    private List<CourseBean> listMore;

    /**
     * The page last requested; loadData sets it back to 1, and a failed later page is decremented
     * back.
     */
    private int page = 1;
    View footView;
    ProgressBar foot_pbar;
    TextView foot_text;
    private int lastVisibleIndex;
    //判断是否还有数据
    private boolean hasMore;
    /**
     * Raised by each request for page 1, so a late reply to the list before it is dropped.
     */
    private int listNo;

    private SwipeRefreshLayout swipe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        listMore = new ArrayList<>();
        recommendId = getIntent().getStringExtra("id");
        recommendName = getIntent().getStringExtra("name");
        adapter = new MoreAdapter(mContext);
        // initView must come before loadData, because loadData changes the footer views created
        // there.
        initView();
        initTitleBar();
        loadData();
        setScrollListener();
    }
    /**
     * 初始化view布局
     */
    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(""+recommendName);
        footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer_view, null);
        footView.setEnabled(false);
        foot_pbar = (ProgressBar)footView.findViewById(R.id.loading_bar);
        foot_text = (TextView)footView.findViewById(R.id.loading_text);
        lv = (ListView) findViewById(R.id.lv);
        // The footer takes position listMore.size(), which both the click check and the scroll
        // check rely on.
        lv.addFooterView(footView);
        lv.setAdapter(adapter);
        //listview的点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer, at position listMore.size(), opens nothing.
                if(position<listMore.size()){
                    Intent i = new Intent();
                    i.setClass(mContext,CourseDetailActivity.class);
                    i.putExtra("id",listMore.get(position).getId());
                    startActivity(i);
                }
            }
        });

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipeMore);
        //修改下拉刷新颜色的圆圈
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is cleared at once, and the reload then shows the shared
                // loading state instead.
                swipe.setRefreshing(false);
                loadData();
            }
        });
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftSideVisible(View.VISIBLE);//出现
        titleBar.setLeftClickFinish(R.drawable.back, this);
        titleBar.setRightSearchClick("搜索",this);
    }

    /*
    加载数据
     */
    public void loadData() {
        // Each reload empties the list and starts from page 1, so the first page is not appended
        // to old rows.
        page = 1;
        foot_pbar.setVisibility(View.GONE);
        foot_text.setText("下拉加载更多数据");
        listMore.clear();
        adapter.notifyDataSetChanged();
        getLessons();
    }

    /**
     * 获取课程推荐列表数据
     */
    private void getLessons() {
        String actionID = "lessons";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", "" + page);
        paramsMap.put("recommend_id", recommendId);
        // Example: list 1 is at page 2 with asked = 1. A refresh raises listNo to 2, so the late
        // page-2 reply fails asked == listNo and is ignored.
        final int asked = page == 1 ? ++listNo : listNo;
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null && asked == listNo) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            // The page's courses are appended in order; an empty page leaves the
                            // list as it is and marks the end.
                            listMore.addAll(HttpUtil.getResultBeans(result, CourseBean.class));
                            if (HttpUtil.getResultBeans(result, CourseBean.class).size() == 0) {
                                hasMore = false;
                                foot_pbar.setVisibility(View.GONE);
                                foot_text.setText("没有更多数据!");
                            } else {
                                hasMore = true;
                                foot_pbar.setVisibility(View.GONE);
                                foot_text.setText("上滑加载更多数据!");
                            }
                            // The adapter receives the whole accumulated list after each accepted
                            // page.
                            adapter.setData(listMore);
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
                // A failed next page is asked for again by the next scroll to the footer.
                if (asked == listNo && page > 1) {
                    page--;
                    foot_pbar.setVisibility(View.GONE);
                    foot_text.setText("上滑加载更多数据!");
                }
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    public void setScrollListener() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer check runs only once scrolling has stopped, not on every scroll
                // frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见view在listview中的位置
                    lastVisibleIndex = view.getLastVisiblePosition();
                    /**
                     * 判断lastVisibleIndex是否等于列表数据的数量（即滚动到底部的footer），而且已经初始化完了数据才能去加载更多数据
                     */
                    // While the footer shows a page loading, reaching it asks for nothing more.
                    if (listMore.size()> 0 && listMore.size() == lastVisibleIndex
                            && foot_pbar.getVisibility() != View.VISIBLE) {
                        if (hasMore) {
                            // page is raised before getLessons reads it, so the request carries
                            // the next number; a failed reply lowers it again.
                            page++;
                            getLessons();
                            foot_pbar.setVisibility(View.VISIBLE);
                            foot_text.setText("正在加载更多数据!");
                        } else {
                            foot_pbar.setVisibility(View.GONE);
                            foot_text.setText("没有更多数据!");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This running value is replaced by getLastVisiblePosition once the scroll goes
                // idle, and that value is the one the footer check uses.
                lastVisibleIndex = (firstVisibleItem + visibleItemCount) - 1;
            }
        });
    }

}
